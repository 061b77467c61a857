package com.melnodex.xgplayer.pay.common.dto;

/**
 * What a reward (打赏) order carries besides the amount: the giver's nick name and wishes.
 */
public class DashangDto {
    private String nickName;
    private String remark;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
