/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface in which each method
 * returns an unexecuted Call that the caller runs with execute() or enqueue(). Most methods target
 * one index.php script and choose the server action through the route query string fixed in the
 * relative path, which Retrofit resolves against its base URL. Three methods instead take a
 * caller-supplied URL via @Url and authenticate with an API-Token header. Client context travels
 * as headers on nearly every call: APPVERSION, OSVERSION, and, depending on the endpoint,
 * ACCESSTOKEN, LANGUAGE and CURRENCY. Payloads go as converter-serialized request models, query
 * parameters or multipart parts, and the interface itself holds no state.
 */
package com.calvemex.njoud.webservice;

import com.calvemex.njoud.models.CommonSendBirdObject;
import com.calvemex.njoud.models.LoginHistory;
import com.calvemex.njoud.models.NotificationStatus;
import com.calvemex.njoud.models.request.ActivateUserRequest;
import com.calvemex.njoud.models.request.AddCartRequest;
import com.calvemex.njoud.models.request.BlockUserRequest;
import com.calvemex.njoud.models.request.CancelRequest;
import com.calvemex.njoud.models.request.ChangePasswordRequest;
import com.calvemex.njoud.models.request.ChatDisabledRequest;
import com.calvemex.njoud.models.request.ChnageMobileNumberRequest;
import com.calvemex.njoud.models.request.ClearCartRequest;
import com.calvemex.njoud.models.request.CommonResponses;
import com.calvemex.njoud.models.request.ConfirmPasswordRequest;
import com.calvemex.njoud.models.request.ContactUsRequest;
import com.calvemex.njoud.models.request.CupboardRequest;
import com.calvemex.njoud.models.request.DeliveryCalculationRequest;
import com.calvemex.njoud.models.request.EditCartRequest;
import com.calvemex.njoud.models.request.FriendshipCountRequest;
import com.calvemex.njoud.models.request.GetProfileRequest;
import com.calvemex.njoud.models.request.LanguageRequest;
import com.calvemex.njoud.models.request.NewsDetailRequest;
import com.calvemex.njoud.models.request.NewsDetailResponse;
import com.calvemex.njoud.models.request.NewsResponse;
import com.calvemex.njoud.models.request.OtpVerifyRequest;
import com.calvemex.njoud.models.request.PaymentConfirmRequest;
import com.calvemex.njoud.models.request.ProductDetailRequest;
import com.calvemex.njoud.models.request.QAStatusUpdateRequest;
import com.calvemex.njoud.models.request.RegisterRequest;
import com.calvemex.njoud.models.request.RemoveCartRequest;
import com.calvemex.njoud.models.request.ResetPasswordRequest;
import com.calvemex.njoud.models.request.SigninRequest;
import com.calvemex.njoud.models.request.SinglQAListRequest;
import com.calvemex.njoud.models.request.UpdateAddressRequest;
import com.calvemex.njoud.models.request.UpdateFCMKey;
import com.calvemex.njoud.models.request.UserNameValidationRequest;
import com.calvemex.njoud.models.request.VerifyNewNumberRequest;
import com.calvemex.njoud.models.request.WriteReviewRequest;
import com.calvemex.njoud.models.request.ZoneRequest;
import com.calvemex.njoud.models.response.Cart.AddCartResponse;
import com.calvemex.njoud.models.response.Cart.CartListResponse;
import com.calvemex.njoud.models.response.CartDeleteResponse;
import com.calvemex.njoud.models.response.ChatDisabledResponse;
import com.calvemex.njoud.models.response.CommonResponse;
import com.calvemex.njoud.models.response.ContactUsResponse;
import com.calvemex.njoud.models.response.CupBoardResponse;
import com.calvemex.njoud.models.response.CurrencyResponse;
import com.calvemex.njoud.models.response.DeactiveUserResponse;
import com.calvemex.njoud.models.response.DeliveryCalculationResponse;
import com.calvemex.njoud.models.response.EditCartResponse;
import com.calvemex.njoud.models.response.FixedIconResponse;
import com.calvemex.njoud.models.response.FriendshipLevelCountResponse;
import com.calvemex.njoud.models.response.FriendshipLevelResponse;
import com.calvemex.njoud.models.response.IPCountryResponse;
import com.calvemex.njoud.models.response.LanguageResponse;
import com.calvemex.njoud.models.response.LoginHistoryResponse;
import com.calvemex.njoud.models.response.MainQAResponse;
import com.calvemex.njoud.models.response.Order.OrderHistoryResponse;
import com.calvemex.njoud.models.response.PaymentResponse;
import com.calvemex.njoud.models.response.Product.ProductListResponse;
import com.calvemex.njoud.models.response.ProductDetailResponse;
import com.calvemex.njoud.models.response.SingleQAResponse;
import com.calvemex.njoud.models.response.UpdatePushNotificationResponse;
import com.calvemex.njoud.models.response.address.AddressResponse;
import com.calvemex.njoud.models.response.address.CountryResponse;
import com.calvemex.njoud.models.response.address.UpdateAddressResponse;
import com.calvemex.njoud.models.response.address.ZoneResponse;
import com.calvemex.njoud.models.response.checkout.CheckoutResponse;
import com.calvemex.njoud.models.response.getprofile.GetProfileResponse;
import com.calvemex.njoud.models.response.icons.IconsResponse;
import com.calvemex.njoud.models.response.profile.ProfileResponse;
import com.calvemex.njoud.models.response.profile.UpdateProfileResponse;
import com.calvemex.njoud.models.response.register.OtpVerifyResponse;
import com.calvemex.njoud.models.response.register.RegisterResponse;
import com.calvemex.njoud.models.response.register.SigninResponse;
import com.calvemex.njoud.models.response.register.UsernameValidateResponse;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdminResponse;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUserResponse;
import com.calvemex.njoud.models.sendbird.PostSendbird;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface API {

    /**
     * Fetches the icon set for the session and locale given in the headers. The route is part of
     * the relative path, so no query parameters are added here.
     */
    @GET("index.php?route=api/mobileapi/getallicons")
    Call<IconsResponse> getAllIcons(@Header("APPVERSION") String appversion,
                                    @Header("OSVERSION") int osversion,
                                    @Header("ACCESSTOKEN") String access_token,
                                    @Header("LANGUAGE") String language);

    /**
     * Same header set as getAllIcons, but it hits the getallfixedicons route and parses the reply
     * into FixedIconResponse.
     */
    @GET("index.php?route=api/mobileapi/getallfixedicons")
    Call<FixedIconResponse> getFixedIcons(@Header("APPVERSION") String appversion,
                                          @Header("OSVERSION") int osversion,
                                          @Header("ACCESSTOKEN") String access_token,
                                          @Header("LANGUAGE") String language);


    /**
     * Loads the full question-and-answer list in the requested LANGUAGE. Single entries are
     * fetched through getSingleQA, and their completion is reported through qaStatusUpdate.
     */
    @GET("index.php?route=api/mobileapi/getallqa")
    Call<MainQAResponse> getQAList(@Header("APPVERSION") String appversion,
                                   @Header("OSVERSION") int osversion,
                                   @Header("ACCESSTOKEN") String access_token,
                                   @Header("LANGUAGE") String language);


    /**
     * Paged news listing. limit and page are boxed Integers, and Retrofit omits a query parameter
     * whose value is null, so passing null leaves paging to the server. For example, limit=10 and
     * page=2 are appended as &path=…&limit=10&page=2 after the route already in the path.
     */
    @GET("index.php?route=api/mobileapi/getnewsList")
    Call<NewsResponse> getNewsList(@Header("APPVERSION") String appversion,
                                   @Header("OSVERSION") int osversion,
                                   @Header("ACCESSTOKEN") String access_token,
                                   @Header("LANGUAGE") String language,
                                   @Query("path") String path,
                                   @Query("limit") Integer limit,
                                   @Query("page") Integer current_page);

    /**
     * Detail for a single news item. This lookup uses POST with a JSON body instead of query
     * parameters, unlike the list call above.
     */
    @POST("index.php?route=api/mobileapi/newsdatails")
    Call<NewsDetailResponse> getNewsDetail(@Header("APPVERSION") String appversion,
                                           @Header("OSVERSION") int osversion,
                                           @Header("ACCESSTOKEN") String access_token,
                                           @Header("LANGUAGE") String language,
                                           @Body NewsDetailRequest newsDetailRequest);

    /**
     * Country list, localized by the LANGUAGE header. Its result type, CountryResponse, is also
     * used by getCategories.
     */
    @GET("index.php?route=api/mobileapi/getcountry")
    Call<CountryResponse> getCountry(@Header("APPVERSION") String appversion,
                                     @Header("OSVERSION") int osversion,
                                     @Header("ACCESSTOKEN") String access_token,
                                     @Header("LANGUAGE") String language);


    /**
     * Lists the available currencies. A value taken from this response is presumably what later
     * travels in the CURRENCY header of the product and cart calls.
     */
    @GET("index.php?route=api/mobileapi/getcurrency")
    Call<CurrencyResponse> getCurrency(@Header("APPVERSION") String appversion,
                                       @Header("OSVERSION") int osversion,
                                       @Header("ACCESSTOKEN") String access_token,
                                       @Header("LANGUAGE") String language);


    /**
     * Product categories, parsed into CountryResponse like getCountry, so both calls share the
     * same response model.
     */
    @GET("index.php?route=api/mobileapi/getproductcategory")
    Call<CountryResponse> getCategories(@Header("APPVERSION") String appversion,
                                        @Header("OSVERSION") int osversion,
                                        @Header("ACCESSTOKEN") String access_token,
                                        @Header("LANGUAGE") String language);


    /**
     * Takes no ACCESSTOKEN or LANGUAGE header, so it can be called before sign-in. The server
     * resolves country and currency from the request's source address alone.
     */
    @GET("index.php?route=api/mobileapi/ipcountrycurrency")
    Call<IPCountryResponse> getCountryCurrencyFromIP(@Header("APPVERSION") String appversion,
                                        @Header("OSVERSION") int osversion);


    /**
     * Product listing with paging, sorting, filtering and search all sent as query parameters. Any
     * of the String or Integer arguments set to null is dropped from the URL by Retrofit, so
     * callers leave unused filters null. For example, sort="price", order="ASC", and everything
     * else except path null sends only path, sort and order. CURRENCY selects the currency in
     * which prices are returned.
     */
    @GET("index.php?route=api/mobileapi/getbrandproducts")
    Call<ProductListResponse> getProducts(@Header("APPVERSION") String appversion,
                                          @Header("OSVERSION") int osversion,
                                          @Header("ACCESSTOKEN") String access_token,
                                          @Header("LANGUAGE") String language,
                                          @Header("CURRENCY") String currency,
                                          @Query("path") String path,
                                          @Query("limit") Integer limit,
                                          @Query("page") Integer next_scroll,
                                          @Query("sort") String sort,
                                          @Query("order") String order,
                                          @Query("filter") String filter,
                                          @Query("pricefilter") String price,
                                          @Query("search") String search);

    /**
     * Full product detail. It carries both LANGUAGE and CURRENCY, so the same product can yield
     * different text and prices depending on those headers.
     */
    @POST("index.php?route=api/mobileapi/getproductdetails")
    Call<ProductDetailResponse> getProductDetail(@Header("APPVERSION") String appversion,
                                                 @Header("OSVERSION") int osversion,
                                                 @Header("ACCESSTOKEN") String access_token,
                                                 @Header("LANGUAGE") String language,
                                                 @Header("CURRENCY") String currency,
                                                 @Body ProductDetailRequest productDetailRequest);

    /**
     * Authenticated password change. The request model carries the password fields, and only the
     * access token identifies the user.
     */
    @POST("index.php?route=api/mobileapi/changepassword")
    Call<CommonResponse> changePassword(@Header("APPVERSION") String appversion,
                                        @Header("OSVERSION") int osversion,
                                        @Header("ACCESSTOKEN") String access_token,
                                        @Body ChangePasswordRequest requestModel);

    /**
     * Reads past logins for the token's owner. Entries are written through addLoginHistory.
     */
    @GET("index.php?route=api/mobileapi/getLoginHistory")
    Call<LoginHistoryResponse> getLoginHistory(@Header("APPVERSION") String appversion,
                                               @Header("OSVERSION") int osversion,
                                               @Header("ACCESSTOKEN") String access_token);


    /**
     * Loads one Q&A entry selected by the body model. Despite being a read, it is a POST because
     * the selector travels in the body.
     */
    @POST("index.php?route=api/mobileapi/getsingleqa")
    Call<SingleQAResponse> getSingleQA(@Header("APPVERSION") String appversion,
                                       @Header("OSVERSION") int osversion,
                                       @Header("ACCESSTOKEN") String access_token,
                                       @Header("LANGUAGE") String language,
                                       @Body SinglQAListRequest singlQAListRequest);


    /**
     * Fetches a user profile through the body model, which can select a user other than the token
     * owner. This differs from getProfile, which is a GET keyed only by the headers.
     */
    @POST("index.php?route=api/mobileapi/getuserprofile")
    Call<GetProfileResponse> getUserProfile(@Header("APPVERSION") String appversion,
                                            @Header("OSVERSION") int osversion,
                                            @Header("ACCESSTOKEN") String access_token,
                                            @Body GetProfileRequest getProfileRequest);


    /**
     * Submits a new phone number for the signed-in user. verifyNewPhoneNumber, which takes no
     * access token, posts to the separate verification route.
     */
    @POST("index.php?route=api/mobileapi/changephonenumber")
    Call<CommonResponse> changeMobileNumber(@Header("APPVERSION") String appversion,
                                            @Header("OSVERSION") int osversion,
                                            @Header("ACCESSTOKEN") String access_token,
                                            @Body ChnageMobileNumberRequest requestModel);

    /**
     * Lists the server's verified admin accounts for the signed-in user.
     */
    @GET("index.php?route=api/mobileapi/getvarifiredadmin")
    Call<GetVerifiedAdminResponse> getVerifiedAdminList(@Header("APPVERSION") String appversion,
                                                        @Header("OSVERSION") int osversion,
                                                        @Header("ACCESSTOKEN") String access_token);

    /**
     * Sends a PostSendbird model and expects the same type back. It authenticates with the
     * API-Token header instead of ACCESSTOKEN, and the target address comes from the url argument.
     */
    @POST("users")
    Call<PostSendbird> getMetadata(@Header("APPVERSION") String appversion,
                                   @Header("OSVERSION") int osversion,
                                   @Url String url,
                                   @Header("API-Token") String API_Token,
                                   @Body PostSendbird body);

    /**
     * Asks whether the token's owner is flagged as verified. Like the admin list above, it needs
     * only the three base headers.
     */
    @GET("index.php?route=api/mobileapi/isvarifireduser")
    Call<IsVerifiedUserResponse> getIsVerifiedUser(@Header("APPVERSION") String appversion,
                                                   @Header("OSVERSION") int osversion,
                                                   @Header("ACCESSTOKEN") String access_token);

    /**
     * Reads friendship-level data. The count variant is split into getFriendshipCount and
     * updateFriendshipCount.
     */
    @GET("index.php?route=api/mobileapi/friendshiplevel")
    Call<FriendshipLevelResponse> getFriendshipLevelData(@Header("APPVERSION") String appversion,
                                                         @Header("OSVERSION") int osversion,
                                                         @Header("ACCESSTOKEN") String access_token);

    @GET()
    Call<DeactiveUserResponse> getAllDeactivateUsers(@Url String sendbird_api,
                                                     @Header("API-Token") String API_Token,
                                                     @Query("token") String token,
                                                     @Query("limit") int limit,
                                                     @Query("active_mode") String active_mode,
                                                     @Query("user_ids") String user_ids);

    /**
     * PUT to a caller-supplied URL with the activation model as its body. Like the listing call
     * above, it sends only API-Token and none of the app version headers.
     */
    @PUT()
    Call<CommonSendBirdObject> activateDeactivateUsers(@Url String sendbird_api,
                                                                 @Header("API-Token") String API_Token,
                                                                 @Body ActivateUserRequest activateUserRequest);

    /**
     * Reads follower/friendship counts from the getFollowerStatus route. The paired write is
     * updateFriendshipCount.
     */
    @GET("index.php?route=api/mobileapi/getFollowerStatus")
    Call<FriendshipLevelCountResponse> getFriendshipCount(@Header("APPVERSION") String appversion,
                                                          @Header("OSVERSION") int osversion,
                                                          @Header("ACCESSTOKEN") String access_token);
    /**
     * Returns the raw ResponseBody without model conversion, so the caller owns it and must close
     * it (or read it fully) to release the connection.
     */
    @GET("index.php?route=api/mobileapi/notification_admin_online")
    Call<ResponseBody> notifyAdminOnline(@Header("APPVERSION") String appversion,
                                         @Header("OSVERSION") int osversion,
                                         @Header("ACCESSTOKEN") String access_token);

    /**
     * Posts updated follower status counts taken from the request model. The server's reply is a
     * generic CommonResponse.
     */
    @POST("index.php?route=api/mobileapi/updateFollowerStatus")
    Call<CommonResponse> updateFriendshipCount(@Header("APPVERSION") String appversion,
                                               @Header("OSVERSION") int osversion,
                                               @Header("ACCESSTOKEN") String access_token,
                                               @Body FriendshipCountRequest getCountRequest);

    /**
     * The body is a bare List instead of a wrapper model, so the converter serializes it as a
     * collection of status entries. An empty list is still sent as an empty collection.
     */
    @POST("index.php?route=api/mobileapi/updateNotiticationStatus")
    Call<CommonResponse> setNotificationStatus(@Header("APPVERSION") String appversion,
                                               @Header("OSVERSION") int osversion,
                                               @Header("ACCESSTOKEN") String access_token,
                                               @Body List<NotificationStatus> notificationRequest);

    /**
     * Cupboard details, priced in the requested CURRENCY and localized by LANGUAGE, with the
     * selection passed in the body.
     */
    @POST("index.php?route=api/mobileapi/getcupboard")
    Call<CupBoardResponse> getCupboardDetails(@Header("APPVERSION") String appversion,
                                              @Header("OSVERSION") int osversion,
                                              @Header("ACCESSTOKEN") String access_token,
                                              @Header("LANGUAGE") String language, @Header("CURRENCY") String currency, @Body CupboardRequest cupboardRequest);


    /**
     * Empties the cart in one request. By contrast, removeCart deletes a single entry, and
     * editCart changes one.
     */
    @POST("index.php?route=api/mobileapi/cartclear")
    Call<CommonResponse> clearAllCart(@Header("APPVERSION") String appversion,
                                      @Header("OSVERSION") int osversion,
                                      @Header("ACCESSTOKEN") String access_token,
                                      @Body ClearCartRequest clearCartRequest);


    /**
     * Records a login event described by the LoginHistory model. The entries are read back through
     * getLoginHistory.
     */
    @POST("index.php?route=api/mobileapi/addLoginHistory")
    Call<CommonResponse> addLoginHistory(@Header("APPVERSION") String appversion,
                                         @Header("OSVERSION") int osversion,
                                         @Header("ACCESSTOKEN") String access_token,
                                         @Body LoginHistory addLoginHistory);

    /**
     * Submits the contact form. LANGUAGE is sent so the server can localize its reply message.
     */
    @POST("index.php?route=api/mobileapi/contactus")
    Call<ContactUsResponse> contactUs(@Header("APPVERSION") String appversion,
                                      @Header("OSVERSION") int osversion,
                                      @Header("ACCESSTOKEN") String access_token,
                                      @Header("LANGUAGE") String language,
                                      @Body ContactUsRequest contactUsRequest);


    /**
     * Records a chat block for the token's owner on the app server. The body model names the user
     * being blocked.
     */
    @POST("index.php?route=api/mobileapi/blockChatUser")
    Call<CommonResponse> blockUserInServer(@Header("APPVERSION") String appversion,
                                           @Header("OSVERSION") int osversion,
                                           @Header("ACCESSTOKEN") String access_token,
                                           @Body BlockUserRequest blockUserRequest);


    /**
     * Zones for a country picked in the body. It is meant to be called after getCountry supplies a
     * country to choose from.
     */
    @POST("index.php?route=api/mobileapi/getzone")
    Call<ZoneResponse> getZone(@Header("APPVERSION") String appversion,
                               @Header("OSVERSION") int osversion,
                               @Header("ACCESSTOKEN") String access_token,
                               @Header("LANGUAGE") String language,
                               @Body ZoneRequest zoneRequest);


    /**
     * Reads the signed-in user's saved address, localized by LANGUAGE. Changes are written back
     * through updateAddress.
     */
    @GET("index.php?route=api/mobileapi/getaddress")
    Call<AddressResponse> getAddress(@Header("APPVERSION") String appversion,
                                     @Header("OSVERSION") int osversion,
                                     @Header("ACCESSTOKEN") String access_token,
                                     @Header("LANGUAGE") String language);

    /**
     * Saves address changes. Unlike getAddress, it sends no LANGUAGE header.
     */
    @POST("index.php?route=api/mobileapi/updateaddress")
    Call<UpdateAddressResponse> updateAddress(@Header("APPVERSION") String appversion,
                                              @Header("OSVERSION") int osversion,
                                              @Header("ACCESSTOKEN") String access_token,
                                              @Body UpdateAddressRequest updateAddressRequest);

    /**
     * Asks the server for delivery timing based on the request model's contents.
     */
    @POST("index.php?route=api/mobileapi/deliveryDaysCalculation")
    Call<DeliveryCalculationResponse> deliveryCalculation(@Header("APPVERSION") String appversion,
                                                          @Header("OSVERSION") int osversion,
                                                          @Header("ACCESSTOKEN") String access_token,
                                                          @Body DeliveryCalculationRequest deliveryCalculationRequest);


    /**
     * GET that sets Content-Type from a caller argument. A null argument skips the header like any
     * other null header value. LANGUAGE and CURRENCY shape the item names and prices returned.
     */
    @GET("index.php?route=api/mobileapi/getCart")
    Call<CartListResponse> getCartList(@Header("APPVERSION") String appversion,
                                       @Header("OSVERSION") int osversion,
                                       @Header("ACCESSTOKEN") String access_token,
                                       @Header("LANGUAGE") String language,
                                       @Header("CURRENCY") String currency,
                                       @Header("Content-Type") String contentType);


    /**
     * Changes an existing cart entry. It returns recomputed data in EditCartResponse, priced in
     * the given CURRENCY.
     */
    @POST("index.php?route=api/mobileapi/cartedit")
    Call<EditCartResponse> editCart(@Header("APPVERSION") String appversion,
                                    @Header("OSVERSION") int osversion,
                                    @Header("ACCESSTOKEN") String access_token,
                                    @Header("LANGUAGE") String language,
                                    @Header("CURRENCY") String currency,
                                    @Body EditCartRequest editCartRequest);

    /**
     * Adds an item described by AddCartRequest. LANGUAGE and CURRENCY let the server return the
     * added line localized and priced.
     */
    @POST("index.php?route=api/mobileapi/addtocart")
    Call<AddCartResponse> addToCart(@Header("APPVERSION") String appversion,
                                    @Header("OSVERSION") int osversion,
                                    @Header("ACCESSTOKEN") String access_token,
                                    @Header("LANGUAGE") String language,
                                    @Header("CURRENCY") String currency,
                                    @Body AddCartRequest addCartRequest);

    /**
     * Deletes a cart entry. It sends no LANGUAGE or CURRENCY, so the reply carries no priced data
     * selected by those headers.
     */
    @POST("index.php?route=api/mobileapi/cartremove")
    Call<CartDeleteResponse> removeCart(@Header("APPVERSION") String appversion,
                                        @Header("OSVERSION") int osversion,
                                        @Header("ACCESSTOKEN") String access_token,
                                        @Body RemoveCartRequest removeCartRequest);

    @POST("index.php?route=api/mobileapi/checkout")
    Call<CheckoutResponse> checkout(@Header("APPVERSION") String appversion,
                                    @Header("OSVERSION") int osversion,
                                    @Header("ACCESSTOKEN") String access_token,
                                    @Header("LANGUAGE") String language,
                                    @Header("CURRENCY") String currency);


    /**
     * Confirms a payment with the data in PaymentConfirmRequest. The reply is localized by
     * LANGUAGE.
     */
    @POST("index.php?route=api/mobileapi/paymentconfirmation")
    Call<PaymentResponse> paymentConfirmation(@Header("APPVERSION") String appversion,
                                              @Header("OSVERSION") int osversion,
                                              @Header("ACCESSTOKEN") String access_token,
                                              @Header("LANGUAGE") String language,
                                              @Body PaymentConfirmRequest paymentConfirmRequest);

    /**
     * Posts to the cancelpayment route with a CancelRequest. The result is parsed into
     * CommonResponses, a different model from the CommonResponse used elsewhere.
     */
    @POST("index.php?route=api/mobileapi/cancelpayment")
    Call<CommonResponses> cancelOrder(@Header("APPVERSION") String appversion,
                                      @Header("OSVERSION") int osversion,
                                      @Header("ACCESSTOKEN") String access_token,
                                      @Body CancelRequest paymentConfirmRequest);


    /**
     * Order history fetched by a body-less POST. Retrofit sends an empty body, and the user and
     * pricing context come only from the headers.
     */
    @POST("index.php?route=api/mobileapi/history")
    Call<OrderHistoryResponse> getOrderHistory(@Header("APPVERSION") String appversion,
                                               @Header("OSVERSION") int osversion,
                                               @Header("ACCESSTOKEN") String access_token,
                                               @Header("LANGUAGE") String language,
                                               @Header("CURRENCY") String currency);


    /**
     * Starts a password reset without an access token, as the user is not signed in. It posts to
     * the forgetpassword route and returns CommonResponses.
     */
    @POST("index.php?route=api/mobileapi/forgetpassword")
    Call<CommonResponses> resetPasswordRequest(@Header("APPVERSION") String appversion,
                                               @Header("OSVERSION") int osversion,
                                               @Body ResetPasswordRequest resetPasswordRequest);

    /**
     * Posts the reset confirmation to the confirm_forgetpassword route. It is also unauthenticated
     * and pairs with resetPasswordRequest.
     */
    @POST("index.php?route=api/mobileapi/confirm_forgetpassword")
    Call<CommonResponses> resetPassword(@Header("APPVERSION") String appversion,
                                        @Header("OSVERSION") int osversion,
                                        @Body ConfirmPasswordRequest resetPasswordRequest);


    @POST("index.php?route=api/mobileapi/updateprofile")
    @Multipart
    Call<UpdateProfileResponse> updateProfile(@Header("APPVERSION") String appversion,
                                              @Header("OSVERSION") int osversion,
                                              @Header("ACCESSTOKEN") String access_token,
                                              @Part MultipartBody.Part image,
                                              @Part("firstname") RequestBody firstname,
                                              @Part("lastname") RequestBody lastname,
                                              @Part("language_id") RequestBody language_id,
                                              @Part("currency_id") RequestBody currency_id,
                                              @Part("gender") RequestBody gender,
                                              @Part("country_id") RequestBody country_id,
                                              @Part("friendship_level") RequestBody friendship_level,
                                              @Part("image_flag") RequestBody image_flag);


    /**
     * Reports a Q&A completion status change from the request model. Entries are loaded through
     * getQAList and getSingleQA.
     */
    @POST("index.php?route=api/mobileapi/qandaCompleteStatusUpdate")
    Call<CommonResponse> qaStatusUpdate(@Header("APPVERSION") String appversion,
                                        @Header("OSVERSION") int osversion,
                                        @Header("ACCESSTOKEN") String access_token,
                                        @Body QAStatusUpdateRequest qaStatusUpdateRequest);


    /**
     * Unauthenticated sign-in with only the version headers. The returned SigninResponse is what
     * later calls would draw their ACCESSTOKEN from.
     */
    @POST("index.php?route=api/mobileapi/signin")
    Call<SigninResponse> signin(@Header("APPVERSION") String appversion,
                                @Header("OSVERSION") int osversion,
                                @Body SigninRequest signinRequest);


    /**
     * Checks whether chat is disabled for the pair or context described in the body.
     */
    @POST("index.php?route=api/mobileapi/isChatDisabled")
    Call<ChatDisabledResponse> isChatDisabled(@Header("APPVERSION") String appversion,
                                              @Header("OSVERSION") int osversion,
                                              @Header("ACCESSTOKEN") String access_token,
                                              @Body ChatDisabledRequest chatDisabledRequest);

    /**
     * Pre-registration uniqueness check. It needs no access token, so it can run while the sign-up
     * form is being filled in.
     */
    @POST("index.php?route=api/mobileapi/validateuniquefields")
    Call<UsernameValidateResponse> validateUsername(@Header("APPVERSION") String appversion,
                                                    @Header("OSVERSION") int osversion,
                                                    @Body UserNameValidationRequest userNameValidationRequest);


    /**
     * The LANGUAGE header is declared after the body. Retrofit matches parameters by annotation
     * and not by position, so the order has no effect on the request.
     */
    @POST("index.php?route=api/mobileapi/register")
    Call<RegisterResponse> register(@Header("APPVERSION") String appversion,
                                    @Header("OSVERSION") int osversion,
                                    @Body RegisterRequest registerRequest,
                                    @Header("LANGUAGE") String language);

    /**
     * Activates an account by OTP without an access token. It posts to the accountactivation route
     * and returns OtpVerifyResponse.
     */
    @POST("index.php?route=api/mobileapi/accountactivation")
    Call<OtpVerifyResponse> otpVerify(@Header("APPVERSION") String appversion,
                                      @Header("OSVERSION") int osversion,
                                      @Body OtpVerifyRequest otpVerifyRequest);

    /**
     * Sends the device push-notification key for the token's owner.
     */
    @POST("index.php?route=api/mobileapi/update_pushnotification_key")
    Call<UpdatePushNotificationResponse> updatePushNotificationToken(@Header("APPVERSION") String appversion,
                                                                     @Header("OSVERSION") int osversion,
                                                                     @Header("ACCESSTOKEN") String access_token,
                                                                     @Body UpdateFCMKey updateFcmKey);

    /**
     * Saves the user's language on the server. The chosen language still has to be passed in the
     * LANGUAGE header of later calls.
     */
    @POST("index.php?route=api/mobileapi/update_language")
    Call<LanguageResponse> changeLanguage(@Header("APPVERSION") String appversion,
                                          @Header("OSVERSION") int osversion,
                                          @Header("ACCESSTOKEN") String access_token,
                                          @Body LanguageRequest languageRequest);


    /**
     * Reads the signed-in user's own profile. Compare getUserProfile, which selects a user through
     * a POST body.
     */
    @GET("index.php?route=api/mobileapi/getprofile")
    Call<ProfileResponse> getProfile(@Header("APPVERSION") String appversion,
                                     @Header("OSVERSION") int osversion,
                                     @Header("ACCESSTOKEN") String access_token,
                                     @Header("LANGUAGE") String language);


    /**
     * Declared with a plain String result instead of a model. The response body is handed to
     * whichever registered converter accepts String.
     */
    @POST("index.php?route=api/mobileapi/writeReview")
    Call<String> writeReview(@Header("APPVERSION") String appversion,
                             @Header("OSVERSION") int osversion,
                             @Header("ACCESSTOKEN") String access_token,
                             @Header("LANGUAGE") String language,
                             @Header("CURRENCY") String currency,
                             @Body WriteReviewRequest contactUsRequest);

    /**
     * Unauthenticated verification of a new phone number, sending only the version headers and the
     * request model.
     */
    @POST("index.php?route=api/mobileapi/telephone_new_number_varify")
    Call<CommonResponse> verifyNewPhoneNumber(@Header("APPVERSION") String appversion,
                                              @Header("OSVERSION") int osversion,
                                              @Body VerifyNewNumberRequest verifyNewNumberRequest);

}
