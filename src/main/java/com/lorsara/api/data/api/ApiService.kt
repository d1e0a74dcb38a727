/*
 * Describes the server's HTTP endpoints for Retrofit: each method maps one verb and relative path
 * to a suspend call whose return type is the Gson-parsed response body. Paths are resolved against
 * the base URL set in RetrofitHelper, and the headers each call carries are added by the client's
 * interceptor, not here. Because methods return bodies rather than Response wrappers, a non-2xx
 * status surfaces as a thrown HttpException and a body that does not match the declared type
 * surfaces as a parsing exception.
 */
package com.lorsara.api.data.api

import com.lorsara.api.data.model.address.request.UpdateAddressRequest
import com.lorsara.api.data.model.address.response.AddressResponse
import com.lorsara.api.data.model.addresslist.AddressList
import com.lorsara.api.data.model.appinfo.AppInfoRequest
import com.lorsara.api.data.model.appinfo.AppInfoResponse
import com.lorsara.api.data.model.cart.CartSaveRequest
import com.lorsara.api.data.model.cart.response.CartSaveResponse
import com.lorsara.api.data.model.changepassword.request.ChangePasswordRequest
import com.lorsara.api.data.model.changepassword.response.ChangePasswordResponse
import com.lorsara.api.data.model.coupon.CouponResponse
import com.lorsara.api.data.model.coupon.CouponsEditResponse
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.data.model.deactivateaccount.DeactivateAccountRequest
import com.lorsara.api.data.model.deactivateaccount.DeactivateAccountResponse
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.distance.response.DistanceResponse
import com.lorsara.api.data.model.event.response.EventResponse
import com.lorsara.api.data.model.features.FeatureR
import com.lorsara.api.data.model.features.FeaturesResponse
import com.lorsara.api.data.model.forgotpassword.ForgotPasswordResponse
import com.lorsara.api.data.model.forgotpassword.ForgotpasswordRequest
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest
import com.lorsara.api.data.model.giftcard.GiftBalanceResponse
import com.lorsara.api.data.model.giftcard.GiftCardRedeemRequest
import com.lorsara.api.data.model.giftcard.GiftCardRedeemResponse
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.data.model.menu.MenuResponse
import com.lorsara.api.data.model.menu.request.MenuRequest
import com.lorsara.api.data.model.notification.NotificationResponse
import com.lorsara.api.data.model.orders.request.OrderHistoryRequest
import com.lorsara.api.data.model.orders.response.OrderHistoryResponse
import com.lorsara.api.data.model.outletListDataRequest.OutletListDataRequest
import com.lorsara.api.data.model.profileupdate.GetUserProfileResponse
import com.lorsara.api.data.model.profileupdate.UpdateProfileRequest
import com.lorsara.api.data.model.profileupdate.UpdateProfileResponse
import com.lorsara.api.data.model.restaurantData.OutListData
import com.lorsara.api.data.model.restaurantData.restaurantData
import com.lorsara.api.data.model.reward.RewardResponse
import com.lorsara.api.data.model.signup.request.SignupRequest
import com.lorsara.api.data.model.signup.response.SignupResponse
import com.lorsara.api.data.model.tableBooking.request.TableBookingRequest
import com.lorsara.api.data.model.tableBooking.response.TableBookingResponse
import com.lorsara.api.data.model.taxes.TaxesResponse
import com.lorsara.api.data.model.tip.TipResponse
import com.lorsara.api.data.model.vieworder.ViewOrderResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService{

    /**
     * The {id} placeholder is filled from the Int argument, so a restaurant id of 5 requests
     * api/restaurant/5.
     */
    @GET("api/restaurant/{id}")
    suspend fun getRestaurant(@Path("id" ) id: Int): restaurantData

    @GET("api/restaurant/features/{id}")
    suspend fun getRestaurantFeatures(@Path("id" ) id: Int): FeatureR

    @POST("api/outlet")
    suspend fun getOutletList(@Body outletListDataRequest: OutletListDataRequest): OutListData

    /**
     * Shares the OutListData response type with getOutletList but reads it with a GET on api/table
     * rather than a POST on api/outlet.
     */
    @GET("api/table/{id}")
    suspend fun getOutletListNew(@Path("id" ) id: Int): OutListData

    /**
     * The RequestBody is passed through without the Gson converter, so its content type and
     * encoding are whatever the caller built.
     */
    @POST("token")
    suspend fun login(@Body queryString: @JvmSuppressWildcards RequestBody): LoginResponse

    @POST("api/menu")
    suspend fun getMenu(@Body menuRequest: MenuRequest): MenuResponse

    /**
     * Account creation shares the api/account prefix with changePassword, forgotPassword and
     * deactivate below, each a POST with its own request type.
     */
    @POST("api/account")
    suspend fun signup(@Body signupRequest: SignupRequest): SignupResponse


    @POST("api/order/list")
    suspend fun getMyOrders(@Body orderHistoryRequest: OrderHistoryRequest): OrderHistoryResponse

    @POST("api/account/changePassword")
    suspend fun changepassword(@Body changePasswordRequest: ChangePasswordRequest): ChangePasswordResponse

    /**
     * The reward, address list and user profile GETs carry no id in path or body, so the only
     * per-user data sent is the Authorization header the interceptor adds when a user is stored.
     */
    @GET("api/reward")
    suspend fun getReward(): RewardResponse

    @GET("api/address")
    suspend fun getAddressList(): AddressList

    /**
     * OUTLET_ID is filled from outletId; the same placeholder name is reused by the event, tax,
     * tip, feature and notification endpoints.
     */
    @GET("api/coupon/{OUTLET_ID}")
    suspend fun getCouponList(@Path("OUTLET_ID" ) outletId: Int): CouponResponse

    @POST("api/table")
    suspend fun booktable(@Body bookingRequest: TableBookingRequest): TableBookingResponse

    @GET("api/event/{OUTLET_ID}")
    suspend fun getEventList(@Path("OUTLET_ID" ) outletId: Int): EventResponse


    @POST("api/address/distance")
    suspend fun getConditionByDistance(@Body distanceRequest: DistanceRequest): DistanceResponse

    @GET("api/payment/feeTaxes/{OUTLET_ID}")
    suspend fun getTaxes(@Path("OUTLET_ID" ) outletId: Int): TaxesResponse

    @GET("api/payment/tip/{OUTLET_ID}")
    suspend fun getTip(@Path("OUTLET_ID" ) outletId: Int): TipResponse

    @GET("api/outlet/features/{OUTLET_ID}")
    suspend fun getFeature(@Path("OUTLET_ID" ) outletId: Int): FeaturesResponse

    @POST("api/order/save")
    suspend fun saveOrder(@Body saveCartRequest: CartSaveRequest): CartSaveResponse

    /**
     * api/address takes GET for the list, POST to add, PUT to update and DELETE with an id segment
     * to remove, so on the shared path the verb selects the action.
     */
    @PUT("api/address")
    suspend fun updateAddress(@Body updateAddressRequest: UpdateAddressRequest): AddressResponse

    @POST("api/address")
    suspend fun addAddress(@Body updateAddressRequest: UpdateAddressRequest): AddressResponse

    /**
     * A String path value is URL-encoded by Retrofit, so a batch number containing a reserved
     * character such as a slash reaches the server as a single segment.
     */
    @GET("api/order/lastOrder/{BATCH_NUMBER}")
    suspend fun getLastOrder(@Path("BATCH_NUMBER") batchNumber: String): ViewOrderResponse

    @GET("api/order/customerOrder/{BATCH_NUMBER}")
    suspend fun getOrderDetails(@Path("BATCH_NUMBER" ) batchNumber: String): ViewOrderResponse

    @POST("api/account/forgotPassword")
    suspend fun forgotPassword(@Body forgotpasswordRequest: ForgotpasswordRequest): ForgotPasswordResponse

    @DELETE("api/address/{Address_ID}")
    suspend fun deleteAddress(@Path("Address_ID" ) addressId: Int): AddressResponse

    /**
     * api/user is read with GET and replaced with PUT, mirroring the address endpoints.
     */
    @PUT("api/user")
    suspend fun updateProfile(@Body updateProfileRequest: UpdateProfileRequest): UpdateProfileResponse

    @GET("api/user")
    suspend fun getUserProfile(): GetUserProfileResponse

    @GET("api/notification/{OUTLET_ID}")
    suspend fun getNotification(@Path("OUTLET_ID") outletId: Int): NotificationResponse

    @POST("api/common/appinfo")
    suspend fun getAppInfo(@Body appInfoRequest: AppInfoRequest): AppInfoResponse

    @POST("api/account/deactivate")
    suspend fun getDeactivate(@Body deactivateAccountRequest: DeactivateAccountRequest): DeactivateAccountResponse

    @POST("api/gift/balance")
    suspend fun getGiftCardBalance(@Body giftBalanceRequest: GiftBalanceRequest): GiftBalanceResponse

    @POST("api/merchant/giftcard/reedem")
    suspend fun getGiftCardRedeem(@Body giftCardRedeemRequest: GiftCardRedeemRequest): GiftCardRedeemResponse

    /**
     * Shares api/coupon with getCouponList, but posts a CouponsRequest instead of a GET with an
     * outlet id, and returns CouponsEditResponse.
     */
    @POST("api/coupon")
    suspend fun getCoupons(@Body couponsRequest: CouponsRequest): CouponsEditResponse
}
