package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

/**
 * Sign-in: the server registers the user on the first call and signs them in.
 */
public class RegisterUserDto extends BaseDto {
    private String password;

    public RegisterUserDto(String appCode, String userName, String password) {
        this.appCode = appCode;
        this.userName = userName;
        this.password = password;
    }
}
