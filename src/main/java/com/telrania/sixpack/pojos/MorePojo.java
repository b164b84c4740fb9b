package com.telrania.sixpack.pojos;

/**
 * One sticker of a "More" grid from the backend; only its image url is read back.
 */
public class MorePojo {
    private String mName;
    private String mChangeTag;
    private String mImageUrl;
    private String mProductId;

    public void setName(String name) {
        mName = name;
    }

    public void setChangeTag(String changeTag) {
        mChangeTag = changeTag;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }
}
