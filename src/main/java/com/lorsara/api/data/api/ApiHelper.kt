/*
 * Wraps ApiService so callers reach every endpoint through one object: each suspend method
 * forwards its arguments unchanged to one ApiService method and returns that method's result, with
 * the return type inferred from the interface. No method catches, retries or transforms anything,
 * so HTTP and parsing failures thrown by the Retrofit call reach the caller as they are. A call
 * must run inside a coroutine, and the ApiService passed in decides the base URL and the headers
 * every request carries.
 */
package com.lorsara.api.data.api

import com.lorsara.api.data.model.address.request.UpdateAddressRequest
import com.lorsara.api.data.model.appinfo.AppInfoRequest
import com.lorsara.api.data.model.cart.CartSaveRequest
import com.lorsara.api.data.model.changepassword.request.ChangePasswordRequest
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.data.model.deactivateaccount.DeactivateAccountRequest
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.forgotpassword.ForgotpasswordRequest
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest
import com.lorsara.api.data.model.giftcard.GiftCardRedeemRequest
import com.lorsara.api.data.model.menu.request.MenuRequest
import com.lorsara.api.data.model.orders.request.OrderHistoryRequest
import com.lorsara.api.data.model.outletListDataRequest.OutletListDataRequest
import com.lorsara.api.data.model.profileupdate.UpdateProfileRequest
import com.lorsara.api.data.model.signup.request.SignupRequest
import com.lorsara.api.data.model.tableBooking.request.TableBookingRequest

import okhttp3.RequestBody

/**
 * Holds no state besides apiService, so one instance can be shared wherever the same ApiService is
 * used.
 */
class ApiHelper(private val apiService: ApiService) {

    suspend fun getRestaurantData(id: Int) = apiService.getRestaurant(id)

    suspend fun getRestaurantFeatures(id: Int) = apiService.getRestaurantFeatures(id)

    suspend fun getOutletList(outletListDataRequest: OutletListDataRequest)=apiService.getOutletList(outletListDataRequest)

    /**
     * Sends a GET on api/table/{id}, while getOutletList posts a body to api/outlet; both return
     * OutListData.
     */
    suspend fun getOutletListNew(id: Int)=apiService.getOutletListNew(id)

    /**
     * Takes an already encoded RequestBody, so the caller chooses the fields and content type;
     * nothing here builds the token request.
     */
    suspend fun login(loginRequest: RequestBody)=apiService.login(loginRequest)

    suspend fun getMenu(menuRequest: MenuRequest)=apiService.getMenu(menuRequest)

    suspend fun signup(signupRequest: SignupRequest)=apiService.signup(signupRequest)

    suspend fun getMyOrders(orderHistoryRequest: OrderHistoryRequest)=apiService.getMyOrders(orderHistoryRequest)

    suspend fun changepassword(changePasswordRequest: ChangePasswordRequest)=apiService.changepassword(changePasswordRequest)

    suspend fun getReward()=apiService.getReward()

    suspend fun getAddressList()=apiService.getAddressList()

    suspend fun getCouponList(outId: Int)=apiService.getCouponList(outId)

    suspend fun booktable(tableBookingRequest: TableBookingRequest)=apiService.booktable(tableBookingRequest)

    suspend fun getEventList(outId: Int)=apiService.getEventList(outId)

    /**
     * Forwards to getConditionByDistance, which posts the DistanceRequest to api/address/distance.
     */
    suspend fun getCOnditionsByDistance(distanceRequest: DistanceRequest)=apiService.getConditionByDistance(distanceRequest)

    suspend fun getTaxes(outId: Int)=apiService.getTaxes(outId)

    suspend fun getTip(outId: Int)=apiService.getTip(outId)

    /**
     * Reads outlet-level features from api/outlet/features, distinct from getRestaurantFeatures,
     * which reads api/restaurant/features and returns FeatureR.
     */
    suspend fun getFeatures(outId: Int)=apiService.getFeature(outId)

    /**
     * Forwards to saveOrder, so saving the cart posts to api/order/save and yields a
     * CartSaveResponse.
     */
    suspend fun saveCart(request: CartSaveRequest)=apiService.saveOrder(request)

    /**
     * updateAddress and addAddress take the same UpdateAddressRequest; only the verb differs, PUT
     * versus POST on api/address.
     */
    suspend fun updateAddress(updateAddressRequest: UpdateAddressRequest)=apiService.updateAddress(updateAddressRequest)

    suspend fun addAddress(updateAddressRequest: UpdateAddressRequest)=apiService.addAddress(updateAddressRequest)

    /**
     * getLastOrder and getOrderDetails both take a batch string and return ViewOrderResponse, from
     * api/order/lastOrder and api/order/customerOrder respectively.
     */
    suspend fun getLastOrder(batchid: String)=apiService.getLastOrder(batchid)

    suspend fun getOrderDetails(batchid: String)=apiService.getOrderDetails(batchid)

    suspend fun forgotPassword(forgotpasswordRequest: ForgotpasswordRequest)=apiService.forgotPassword(forgotpasswordRequest)
    suspend fun deleteAddress(addressId: Int)=apiService.deleteAddress(addressId)
    suspend fun updateProfile(request: UpdateProfileRequest)=apiService.updateProfile(request)
    suspend fun getUserProfile()=apiService.getUserProfile()
    suspend fun getNotification(restourantId: Int)=apiService.getNotification(restourantId)
    suspend fun getAppInfo(appInfoRequest: AppInfoRequest)=apiService.getAppInfo(appInfoRequest)
    suspend fun getDeactivate(deactivateAccountRequest: DeactivateAccountRequest)=apiService.getDeactivate(deactivateAccountRequest)

    suspend fun getGiftCardBalance(giftBalanceRequest: GiftBalanceRequest)=apiService.getGiftCardBalance(giftBalanceRequest)

    suspend fun getGiftCardRedeem(giftCardRedeemRequest: GiftCardRedeemRequest)=apiService.getGiftCardRedeem(giftCardRedeemRequest)

    suspend fun getCoupons(couponsRequest: CouponsRequest)=apiService.getCoupons(couponsRequest)
}
