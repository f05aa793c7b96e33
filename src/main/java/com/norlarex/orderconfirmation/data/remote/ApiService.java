/*
 * Declares the REST endpoints the app calls as a Retrofit interface: Retrofit generates an
 * implementation whose methods build requests against the instance's base URL and return a Call
 * that sends nothing until executed or enqueued. Bodies and responses are converted by that
 * instance's converter. @Path fills the {id} segment and each @QueryMap entry becomes a query
 * parameter.
 */
package com.norlarex.orderconfirmation.data.remote;

import com.selnenix.core.dto.UserDTO;
import com.selnenix.core.model.ApplicationVersion;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Category;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.Menu;
import com.selnenix.core.model.Option;
import com.selnenix.core.model.OptionGroup;
import com.selnenix.core.model.Product;
import com.selnenix.core.model.Role;
import com.selnenix.core.model.Service;
import com.selnenix.core.model.User;
import com.selnenix.core.request.api.v1.OrderConfirmationRequest;
import com.selnenix.core.request.api.v1.UpdateCustomerOrderRequest;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Interface for the API endpoints
 */
public interface ApiService {
    // User
    @POST("users/authenticate")
    Call<User> authenticateUser(@Body UserDTO user);

    /**
     * The username is sent as the whole request body, encoded by the converter, not as a form
     * field.
     */
    @POST("users/check-username-exists")
    Call<Boolean> checkUsernameExists(@Body String username);

    @GET("users/find-all-roles")
    Call<List<Role>> findAllUserRoles();

    /**
     * The id fills the path segment, so getUser(12) requests users/12.
     */
    @GET("users/{id}")
    Call<User> getUser(@Path("id") int id);

    // Application version
    @GET("applicationversions/{id}")
    Call<ApplicationVersion> getApplicationVersionById(@Path("id") int id);

    /**
     * Filters travel only in the map; an empty map requests the plain collection path.
     */
    @GET("applicationversions")
    Call<List<ApplicationVersion>> getApplicationVersions(@QueryMap Map<String, String> params);

    // Category
    @GET("categories")
    Call<List<Category>> getCategories(@QueryMap Map<String, String> params);

    // Company
    @GET("companies/{id}")
    Call<Company> getCompany(@Path("id") int id);

    // Customer Order
    @GET("customerorders/{id}")
    Call<CustomerOrder> getCustomerOrder(@Path("id") int id);

    @GET("customerorders")
    Call<List<CustomerOrder>> getCustomerOrders(@QueryMap Map<String, String> params);

    /**
     * Count and subtotal come back as String, leaving the caller to parse the number.
     */
    @GET("customerorders/count")
    Call<String> getCountCustomerOrders(@QueryMap Map<String, String> params);

    @GET("customerorders/subtotal")
    Call<String> getSubTotalCustomerOrders(@QueryMap Map<String, String> params);

    /**
     * Updates PUT the whole object or request to the collection path, with no id in the URL.
     */
    @PUT("customerorders")
    Call<CustomerOrder> updateCustomerOrder(@Body UpdateCustomerOrderRequest updateCustomerOrderRequest);

    @PUT("customerorders/drivertostorenotificationstatus")
    Call<CustomerOrder> updateCustomerOrderDriverToStoreNotificationStatus(@Body CustomerOrder customerOrder);

    /**
     * Void response: only the HTTP status tells the caller whether the call succeeded.
     */
    @PUT("customerorders/orderconfirmationstatus")
    Call<Void> updateCustomerOrderOrderConfirmationStatus(@Body OrderConfirmationRequest orderConfirmationRequest);

    // Menu
    @GET("menus")
    Call<List<Menu>> getMenus(@QueryMap Map<String, String> params);

    /**
     * Combines a path id with query parameters; getMenu(5, map) requests menus/5 with the map's
     * entries appended.
     */
    @GET("menus/{id}")
    Call<Menu> getMenu(@Path("id") int id, @QueryMap Map<String, String> params);

    // Menu Option
    @PUT("options")
    Call<Option> updateOption(@Body Option option);

    // Menu Option Group
    @GET("optiongroups/menu")
    Call<List<OptionGroup>> getOptionGroupsByMenuID(@QueryMap Map<String, String> params);

    // Menu Product
    @PUT("products")
    Call<Product> updateProduct(@Body Product product);

    // Branch
    @GET("branches/{id}")
    Call<Branch> getBranch(@Path("id") int id, @QueryMap Map<String, String> params);

    // Service
    @GET("services")
    Call<List<Service>> getServices(@QueryMap Map<String, String> params);

    @PUT("services")
    Call<Service> updateService(@Body Service service);
}
