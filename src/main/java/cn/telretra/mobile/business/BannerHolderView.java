/*
 * Adapts a home banner page to the banner library's Holder. createView makes one centre-cropped
 * SimpleDraweeView, and UpdateUI loads the page's image into that view.
 */
package cn.telretra.mobile.business;

import android.content.Context;
import android.view.View;

import cn.telretra.mobile.entity.HomeResponse;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.util.img.FrecoFactory;

/**
 * One home banner page: the LunboBean's image.
 */
public class BannerHolderView implements Holder<HomeResponse.DataBean.LunboBean> {
    /**
     * This view is set by createView and reused by UpdateUI, so UpdateUI must come after
     * createView on the same holder.
     */
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeResponse.DataBean.LunboBean data) {
        FrecoFactory.getInstance(context).disPlay(imageView, data.getImage());
    }
}
