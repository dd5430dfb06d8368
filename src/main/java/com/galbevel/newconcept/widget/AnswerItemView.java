/*
 * Shows one collapsible question entry: tapping the title row toggles a content area, and bindData
 * rebuilds that area from a list of answers. bindData clears the area and adds a thin divider. It
 * then appends one child per answer according to its type: styled text, an image sized to the
 * screen width with the source aspect ratio kept, or a blue text link that opens its URL. Only
 * toggleContent keeps the expand flag and the arrow rotation in step.
 */
package com.galbevel.newconcept.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galbevel.newconcept.bean.Answer;
import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;

import java.util.ArrayList;

public class AnswerItemView extends LinearLayout {

    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private ImageView arrowView;
    private TextView titleView;
    /**
     * 0 means collapsed and 1 means expanded. It starts at 0, so the first tap on the title
     * expands the content.
     */
    private int expandState = 0;

    public AnswerItemView(Context context) {
        this(context, null);
    }

    public AnswerItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AnswerItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Passing this with attachToRoot true makes the returned view this same layout, so the
        // lookups below search the inflated children.
        View view= LayoutInflater.from(context).inflate(R.layout.view_answer_item,this,true);
        titleLayout = view.findViewById(R.id.vai_ll_title);
        contentLayout = view.findViewById(R.id.vai_ll_content);
        arrowView = view.findViewById(R.id.vai_iv_arrow);
        titleView = view.findViewById(R.id.vai_tv_title);

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleContent();
            }
        });
    }

    /**
     * Flips expandState and updates the arrow and content area to match. Expanded turns the arrow
     * to 270 degrees and shows the content. Collapsed turns it to 90 and uses GONE so the content
     * takes no space.
     */
    private void toggleContent(){
        if(expandState == 0){
            expandState = 1;
            arrowView.setRotation(270);
            contentLayout.setVisibility(View.VISIBLE);
        }else{
            expandState = 0;
            arrowView.setRotation(90);
            contentLayout.setVisibility(View.GONE);
        }
    }

    public void bindData(final String title,final ArrayList<Answer> answerList){
        // Clearing first lets the same view be bound again without the previous answers remaining.
        contentLayout.removeAllViews();
        titleView.setText(title);

        // A 0.5dp line that always sits above the first answer, even when the list is empty.
        ImageView divideLineView = new ImageView(getContext());
        divideLineView.setBackgroundColor(getResources().getColor(com.dream.lib.R.color.divider_light));
        LayoutParams divideLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(0.5f));
        divideLineView.setLayoutParams(divideLineParams);
        contentLayout.addView(divideLineView,divideLineParams);

        // Answers whose type is not text, image or link add nothing.
        for(final Answer answer : answerList){
            if("text".equals(answer.getType())){
                TextView view = new TextView(getContext());
                view.setLineSpacing(0,1.3f);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtils.dpToPx(12);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                view.setTextColor(getResources().getColor(com.dream.lib.R.color.text_dark));
                view.setText(answer.getContent().getText());
                view.setLayoutParams(params);
                contentLayout.addView(view,params);
            }else if("image".equals(answer.getType())){
                ImageView view = new ImageView(getContext());
                // Screen width minus 16dp on each side.
                final int imageWidth = ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(16) * 2;
                // Scales the source height by the same factor as the width. For an 800x600 image
                // and an imageWidth of 960, 600 * 960 / 800 gives 720. Multiplying before dividing
                // keeps integer precision.
                final int imageHeight = answer.getContent().getHeight() * imageWidth / answer.getContent().getWidth();
                LayoutParams params = new LayoutParams(imageWidth, imageHeight);
                params.topMargin = ScreenUtils.dpToPx(12);
                view.setLayoutParams(params);
                Glide.with(getContext()).load(answer.getContent().getUrl()).into(view);
                contentLayout.addView(view,params);
            }else if("link".equals(answer.getType())){
                TextView view = new TextView(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtils.dpToPx(12);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                view.setTextColor(getResources().getColor(com.dream.lib.R.color.accent_blue));
                view.setText(answer.getContent().getText());
                view.setLayoutParams(params);
                contentLayout.addView(view,params);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // answer is final and captured per loop pass, so each link opens its
                            // own answer's URL.
                            intent.setData(Uri.parse(answer.getContent().getUrl()));
                            getContext().startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
