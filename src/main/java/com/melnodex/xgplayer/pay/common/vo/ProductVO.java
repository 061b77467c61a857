package com.melnodex.xgplayer.pay.common.vo;

import java.math.BigDecimal;

/**
 * A product on sale: a VIP plan or a reward amount. A price of 0 means the buyer names the amount
 * (the "其他" item). checked is the list's selection, kept on the client only.
 */
public class ProductVO {
    private String sku;
    private BigDecimal price = BigDecimal.ZERO;
    private String description;
    private transient boolean checked;

    public String getSku() {
        return sku;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public boolean isChecked() {
        return checked;
    }

    public ProductVO setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
