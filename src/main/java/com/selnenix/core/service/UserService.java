package com.selnenix.core.service;

import com.selnenix.core.dto.UserDTO;
import com.selnenix.core.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserService extends GenericRestTemplate {

    /**
     * On success the token from the reply's Authorization header is stored for the following
     * requests, and the user keeps the typed password so that the splash can sign in again. A wrong
     * password or a failure gives null.
     */
    public static void authenticateUser(final ServiceListener<User> listener, String username, String password) {
        UserDTO userDTO = new UserDTO();
        userDTO.setUsername(username);
        userDTO.setPassword(password);

        getApiService().authenticateUser(userDTO).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (user != null) {
                    String authorization = response.headers().get("Authorization");
                    if (authorization != null)
                        setJwt(authorization.replaceFirst("^Bearer ", ""));
                    user.setPassword(password);
                }
                listener.onResponse(user);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                listener.onResponse(null);
            }
        });
    }
}
