/*
 * One guide page: an image with a caption below it. It is sized at construction so the image is
 * the screen width less 20dp per side, with a height-to-width ratio of 11:16. setContent fills in
 * the drawable and text afterwards.
 */
package com.galbevel.newconcept.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevel.newconcept.ImageLoader;
import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;

public class LongClickTranslateDescView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public LongClickTranslateDescView(Context context) {
        this(context, null);
    }

    public LongClickTranslateDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongClickTranslateDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_long_click_translate_desc, this, true);
        imageView = view.findViewById(R.id.ilctd_iv);
        textView = view.findViewById(R.id.ilctd_tv);

        //计算图片的宽度
        int imageActualWidth = ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(20) * 2;
        // If the screen is 1080px wide and dpToPx(20) returns 60, the width is 960 and the height
        // is 960 * 11 / 16 = 660.
        int imageActualHeight = imageActualWidth * 11 / 16;
        imageView.getLayoutParams().height = imageActualHeight;
        View rootView = view.findViewById(R.id.ilctd_root);
        // The root gets 64dp beyond the image height, leaving room for the caption.
        rootView.getLayoutParams().height = imageActualHeight + ScreenUtils.dpToPx(64);
    }

    public void setContent(int imageRes,String text){
        // imageRes is a drawable resource id, loaded through ImageLoader.
        ImageLoader.with(getContext()).load(imageRes).into(imageView);
        textView.setText(text);
    }
}
