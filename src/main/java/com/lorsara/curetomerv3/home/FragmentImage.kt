/*
 * Shows one banner image, loaded by Picasso from the img_path argument into imgBanner. Loading is
 * asynchronous, so the image appears after the view is returned.
 */
package com.lorsara.curetomerv3.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.lorsara.curetomerv3.R
import com.squareup.picasso.Picasso

class FragmentImage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_image, container, false)
        Picasso.get().load(arguments?.getString("img_path")).into(view.findViewById<ImageView>(R.id.imgBanner))
        return view
    }
}
