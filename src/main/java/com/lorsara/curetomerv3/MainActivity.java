/*
 * Keeps, per activity instance, the state that screens read and write through its getters and
 * setters. This covers the chosen outlet, delivery choice, date and time, taxes, distance result,
 * reward and guest data, the temporary cart and the checkout totals. onCreate fetches restaurant
 * data and features through MainViewModel and keeps only successful results. Location and saved
 * addresses are published through LiveDataHolder instances that screens observe. Screens reach all
 * of this by casting their activity, as ShowCouponOutletList does for the currency. restartApp
 * clears the task, so a new instance starts with an empty session.
 */
package com.lorsara.curetomerv3;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.lorsara.api.data.api.ApiHelper;
import com.lorsara.api.data.api.RetrofitBuilder;
import com.lorsara.api.data.model.addresslist.AddressList;
import com.lorsara.api.data.model.addresslist.AddressListItem;
import com.lorsara.api.data.model.cart.request.GuestUser;
import com.lorsara.api.data.model.cart.response.AdvancePickupDetails;
import com.lorsara.api.data.model.distance.response.DistanceResponse;
import com.lorsara.api.data.model.distance.response.PickupInfo;
import com.lorsara.api.data.model.features.FeatureR;
import com.lorsara.api.data.model.features.FeaturesResponse;
import com.lorsara.api.data.model.notification.NotificationResponse;
import com.lorsara.api.data.model.restaurantData.OutListData;
import com.lorsara.api.data.model.restaurantData.OutListDataItem;
import com.lorsara.api.data.model.restaurantData.restaurantData;
import com.lorsara.api.data.model.reward.RewardResponse;
import com.lorsara.api.data.model.taxes.TaxesResponse;
import com.lorsara.api.ui.base.ViewModelFactory;
import com.lorsara.api.ui.main.viewmodel.MainViewModel;
import com.lorsara.api.ui.main.viewmodel.NotificationListViewModel;
import com.lorsara.api.utils.DefaultId;
import com.lorsara.api.utils.PrefKeys;
import com.lorsara.api.utils.SharedPrefUtils;
import com.lorsara.api.utils.Status;
import com.lorsara.curetomerv3.helper.AddOnDataClass;

import java.util.ArrayList;

/**
 * Hosts the navigation graph and holds the order session that the screens share. Java, because
 * the screens use its members both as Kotlin properties and as Java accessors.
 */
public class MainActivity extends AppCompatActivity {

    /** Holds one LiveData, read as locationLiveData or getLocationLiveData(). */
    public static class LiveDataHolder<T> {
        /**
         * Created once and never replaced, so observers registered early still receive later
         * values. The field keeps its name whatever T is; addressListHolder uses it for address
         * lists.
         */
        private final MutableLiveData<T> locationLiveData = new MutableLiveData<>();

        public MutableLiveData<T> getLocationLiveData() {
            return locationLiveData;
        }
    }

    /**
     * Carries the currently chosen delivery location; setlocation pushes each new choice to its
     * observers.
     */
    private final LiveDataHolder<AddressListItem> viewModel_ = new LiveDataHolder<>();
    /**
     * Filled only by getAddressListFromApi(Object) when the address fetch succeeds.
     */
    private final LiveDataHolder<AddressList> addressListHolder = new LiveDataHolder<>();
    /**
     * Assigned in onCreate, so getAddressListFromApi(Object) may only be called after onCreate.
     */
    private MainViewModel mainViewModel;

    /**
     * Starts from the view model's stored value and is replaced when the onCreate fetch succeeds.
     */
    private restaurantData resturantData_;
    private FeatureR featurer;
    /**
     * ShowCouponAdapter uses this fixed symbol as the prefix of amount discounts.
     */
    private final String currency = "$";

    /**
     * Public fields that also have getters, so callers may read them either way.
     */
    public boolean scheduledOrder = false;
    /**
     * setOutletListDataItem resets this flag to false.
     */
    public boolean offline = false;
    private boolean isDeliver = false;
    /**
     * date and time stay empty strings until a screen sets them.
     */
    private String date = "";
    private String time = "";
    private OutListData outletListData_;
    private OutListDataItem outletListDataItem;
    private FeaturesResponse featuresResponse;
    private DistanceResponse distancConditioneResponse;
    private TaxesResponse taxList;
    private PickupInfo pickupInfo;
    private ArrayList<AdvancePickupDetails> pickupDetailsList;
    private GuestUser guestUser;
    private RewardResponse rewardResponse;
    private AddressListItem addressForDelivery;
    /**
     * Shown until setlocation replaces it; a GPS fix from location() replaces it with "".
     */
    private String deliveryAddress = "No address Selected";
    private AddOnDataClass addOnDataClass;
    /**
     * Lines are appended by addItemToTempCart. getCartSaveTempList and getTempCart return this
     * same list, so a change made through either one shows in both.
     */
    private final ArrayList<CartSaveTemp> cartSaveTempList = new ArrayList<>();
    private final CartSaveTempHoldersGlobal cartSaveTempHoldersGlobal = new CartSaveTempHoldersGlobal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ApiHelper is built from RetrofitBuilder's service for this context.
        // ViewModelProvider returns the same MainViewModel for this activity across configuration
        // changes, so values stored with setRestaurantData survive a rotation.
        mainViewModel = new ViewModelProvider(this,
                new ViewModelFactory(new ApiHelper(RetrofitBuilder.INSTANCE.getApiService(this))))
                .get(MainViewModel.class);
        // Starts from whatever the view model already holds; the fetches below replace these
        // values only on success.
        resturantData_ = mainViewModel.getRestaurantData();
        featurer = mainViewModel.getFeatures();
        // Only SUCCESS is handled, so LOADING and ERROR leave the previous restaurant data in
        // place.
        mainViewModel.getRestaurantData(DefaultId.resturantId).observe(this, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                resturantData_ = resource.getData();
                // Stores the fresh data in the view model, so a recreated activity can seed from
                // it in onCreate.
                mainViewModel.setRestaurantData(resturantData_);
                // Other screens read the terms link from preferences. A null URL removes the key,
                // as described in SharedPrefUtils.saveData.
                new SharedPrefUtils().saveData(this, PrefKeys.termUrl, resturantData_.getTermUrl());
            }
        });
        // As with restaurant data, only a successful features result replaces featurer and is
        // stored in the view model.
        mainViewModel.getRestaurantFeatures(DefaultId.resturantId).observe(this, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                featurer = resource.getData();
                mainViewModel.setFeatures(featurer);
            }
        });
    }

    /**
     * Assumes activity_main holds a NavHostFragment with id nav_host_fragment; the cast fails
     * otherwise.
     */
    private NavController getNavController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getNavController();
    }

    /** Adds the item to the cart, tells the menu which row changed and goes back to it. */
    public void addItemToTempCart(CartSaveTemp cartSaveTemp) {
        // The line is added before navigating, so the menu screen finds it in the cart when it
        // resumes.
        cartSaveTempList.add(cartSaveTemp);
        NavController navController = getNavController();
        // The item's position is handed to the previous screen's SavedStateHandle under "key";
        // position 3 lets that screen update row 3. The step is skipped when there is no previous
        // entry or no addOnDataClass has been set.
        NavBackStackEntry previous = navController.getPreviousBackStackEntry();
        if (previous != null && addOnDataClass != null) {
            previous.getSavedStateHandle().set("key", addOnDataClass.getPosition());
        }
        // Returns to the screen that opened the add-on screen.
        navController.popBackStack();
    }

    /**
     * Builds a fresh AddressListItem, with latitude and longitude stored as text: 12.5 becomes
     * "12.5". The item becomes both the delivery address and the value pushed to getViewModel_()
     * observers.
     */
    public void setlocation(double latitude, double longitude, int addressId, String address) {
        AddressListItem item = new AddressListItem();
        item.setId(addressId);
        item.setAddress(address);
        item.setLatitude(String.valueOf(latitude));
        item.setLongitude(String.valueOf(longitude));
        deliveryAddress = address;
        addressForDelivery = item;
        // setValue must run on the main thread, so this method must be called from the main
        // thread.
        viewModel_.getLocationLiveData().setValue(item);
    }

    /** Fills the location from the device's last known position, asking for the permission first. */
    public void location(String from) {
        // Without fine location, the app asks for fine location and CALL_PHONE together with
        // request code 1 and returns with no location. The location is filled only on a later
        // call, once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider's cached fix is used. With no cached fix nothing changes;
        // otherwise the location is set with address id 0 and an empty address.
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            setlocation(last.getLatitude(), last.getLongitude(), 0, "");
        }
    }

    /**
     * Both overloads share one name. This one only returns the holder to observe, while the one
     * with an argument starts the fetch.
     */
    public LiveDataHolder<AddressList> getAddressListFromApi() {
        return addressListHolder;
    }

    /** Fetches the saved addresses (GET api/address) into getAddressListFromApi()'s LiveData. */
    public void getAddressListFromApi(Object caller) {
        // Each call adds an observer tied to the activity's lifecycle, and only SUCCESS copies the
        // list into addressListHolder.
        mainViewModel.getAddressList().observe(this, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                addressListHolder.getLocationLiveData().setValue(resource.getData());
            }
        });
    }

    /** Shows the restaurant's latest notification, if there is one. */
    public void showNotificaiton() {
        // Builds its own ApiHelper and factory. ViewModelProvider returns the same
        // NotificationListViewModel on later calls within this activity.
        new ViewModelProvider(this, new ViewModelFactory(new ApiHelper(RetrofitBuilder.INSTANCE.getApiService(this))))
                .get(NotificationListViewModel.class).getNotificationList(DefaultId.resturantId).observe(this, resource -> {
            NotificationResponse list = resource.getData();
            // A null list, an empty list or a non-SUCCESS status shows no dialog; otherwise only
            // the first entry is shown.
            if (resource.getStatus() == Status.SUCCESS && list != null && !list.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(list.get(0).getMessage())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    public void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task. The new
        // MainActivity therefore starts with an empty cart and fresh session fields, and finish
        // ends this instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Checks only CALL_PHONE, which CommonUtils.call's ACTION_CALL needs. Location permission is
     * checked separately in location().
     */
    public boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public double getDeliveryCharges() {
        // Returns 0.0 when there is no distance response, no result or no charge. Otherwise the
        // boxed charge is unboxed.
        if (distancConditioneResponse == null || distancConditioneResponse.getResult() == null
                || distancConditioneResponse.getResult().getDeliveryCharges() == null) {
            return 0.0;
        }
        return distancConditioneResponse.getResult().getDeliveryCharges();
    }

    /**
     * Returns the holder of the chosen delivery location that setlocation updates.
     */
    public LiveDataHolder<AddressListItem> getViewModel_() { return viewModel_; }
    public restaurantData getResturantData_() { return resturantData_; }
    public FeatureR getFeaturer() { return featurer; }
    public String getCurrency() { return currency; }
    public boolean isScheduledOrder() { return scheduledOrder; }
    public boolean isOffline() { return offline; }
    public boolean isDeliver() { return isDeliver; }
    public void setDeliver(boolean deliver) { isDeliver = deliver; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public OutListData getOutletListData_() { return outletListData_; }
    public void setOutletListData_(OutListData outletListData_) { this.outletListData_ = outletListData_; }
    public OutListDataItem getOutletListDataItem() { return outletListDataItem; }
    /**
     * Choosing an outlet also clears the offline flag.
     */
    public void setOutletListDataItem(OutListDataItem item) { outletListDataItem = item; offline = false; }
    public FeaturesResponse getFeaturesResponse() { return featuresResponse; }
    public void setFeaturesResponse(FeaturesResponse featuresResponse) { this.featuresResponse = featuresResponse; }
    public DistanceResponse getDistancConditioneResponse() { return distancConditioneResponse; }
    public void setDistancConditioneResponse(DistanceResponse response) { distancConditioneResponse = response; }
    public TaxesResponse getTaxList() { return taxList; }
    public void setTaxList(TaxesResponse taxList) { this.taxList = taxList; }
    public PickupInfo getPickupInfo() { return pickupInfo; }
    public void setPickupInfo(PickupInfo pickupInfo) { this.pickupInfo = pickupInfo; }
    public ArrayList<AdvancePickupDetails> getPickupDetailsList() { return pickupDetailsList; }
    public void setPickupDetailsList(ArrayList<AdvancePickupDetails> list) { pickupDetailsList = list; }
    public GuestUser getGuestUser() { return guestUser; }
    public void setGuestUser(GuestUser guestUser) { this.guestUser = guestUser; }
    public RewardResponse getRewardResponse() { return rewardResponse; }
    public void setRewardResponse(RewardResponse rewardResponse) { this.rewardResponse = rewardResponse; }
    public AddressListItem getAddressForDelivery() { return addressForDelivery; }
    /**
     * Changes only the address object; the deliveryAddress text changes only through setlocation.
     */
    public void setAddressForDelivery(AddressListItem address) { addressForDelivery = address; }
    public String getDeliveryAddress() { return deliveryAddress; }
    public AddOnDataClass getAddOnDataClass() { return addOnDataClass; }
    public void setAddOnDataClass(AddOnDataClass addOnDataClass) { this.addOnDataClass = addOnDataClass; }
    /**
     * Returns the same list as getTempCart; no copy is made.
     */
    public ArrayList<CartSaveTemp> getCartSaveTempList() { return cartSaveTempList; }
    public ArrayList<CartSaveTemp> getTempCart() { return cartSaveTempList; }
    /**
     * Returns the one shared checkout holder; callers change its fields directly.
     */
    public CartSaveTempHoldersGlobal getCartSaveTempHoldersGlobal() { return cartSaveTempHoldersGlobal; }
}
