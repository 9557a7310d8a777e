/*
 * Base fragment that drives a title bar found under the fragment's root view. It looks the bar up
 * lazily and fills its left, middle and right slots with either an image or text. Taps on the left
 * slot pop the fragment. Both setTitle overloads return early when no bar is found.
 */
package com.k12.student.core;

import android.view.View;
import android.widget.ImageView;

import com.k12.student.R;
import com.k12lib.afast.view.RecycleImageView;

import z.frame.BaseFragment;
import z.frame.ICommon.Util;

public class TitleFrag extends BaseFragment implements View.OnClickListener {
    private RecycleImageView mIvMain;
    protected View mTitle;

    /**
     * Caches the bar after the first successful lookup. While mRoot is null it returns null
     * without caching, so a later call tries the lookup again.
     */
    public View getTitle() {
        if (mTitle == null && mRoot != null)
            mTitle = mRoot.findViewById(R.id.RlTitle);
        return mTitle;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The bar is made visible only after all three slots are filled. Passing -1 for right leaves
     * the right slot as it was.
     */
    public void setTitle(int left, String middle, int right) {
        View title = getTitle();
        if (title == null)
            return;
        setLeftImage(left);
        setTitleText(middle);
        setRightImage(right);
        title.setVisibility(View.VISIBLE);
    }

    public void setTitle(String left, String middle, String right) {
        View t = getTitle();
        if (t == null)
            return;
        setLeftText(left);
        setTitleText(middle);
        setRightText(right);
        t.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the left image and hides the left text, so the slot holds only one of the two. It
     * returns early when the layout has no iv_left.
     */
    public void setLeftImage(int resId) {
        View title = getTitle();
        if (title == null)
            return;
        ImageView v = (ImageView) title.findViewById(R.id.iv_left);
        if (v == null)
            return;
        v.setImageResource(resId);
        v.setVisibility(View.VISIBLE);
        View left = Util.setVisible(title, R.id.left, View.VISIBLE);
        Util.setVisible(title, R.id.tv_left, View.GONE);
        if (left == null)
            return;
        left.setOnClickListener(this);
    }

    /**
     * Requires the root view, the title bar and its left view to exist.
     */
    public void hideBackBtn(){
        getTitle().findViewById(R.id.left).setVisibility(View.GONE);
    }

    /**
     * A resId of -1 means keep the right slot unchanged, so setTitle(left, text, -1) never touches
     * it.
     */
    public void setRightImage(int resId) {
        if (resId == -1)
            return;
        View title = getTitle();
        if (title == null)
            return;
        ImageView ivRight=(ImageView)title.findViewById(R.id.mIvUp);
        if (ivRight==null)
            return;
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
        View right = Util.setVisible(title, R.id.right, View.VISIBLE);
        Util.setVisible(title, R.id.tv_right, View.GONE);
        if (right==null)
            return;
        right.setOnClickListener(this);
    }

    /**
     * A null text hides the left slot with INVISIBLE, which still keeps its layout space.
     */
    public View setLeftText(Object text) {
        View title = getTitle();
        if (text != null) {
            View left = Util.setVisible(title, R.id.left, View.VISIBLE);
            if (left != null)
                left.setOnClickListener(this);
            return Util.setText(title, R.id.tv_left, text);
        }
        return Util.setVisible(title, R.id.left, View.INVISIBLE);
    }

    /**
     * Also makes the left slot visible and clickable. In setTitle(String, ...) this runs after
     * setLeftText, so a left slot that setLeftText(null) hid ends up visible again.
     */
    public View setTitleText(Object text) {
        View title = getTitle();
        View left = Util.setVisible(title, R.id.left, View.VISIBLE);
        if (left != null)
            left.setOnClickListener(this);
        if (text != null) {
            Util.setVisible(title, R.id.middle, View.VISIBLE);
            return Util.setText(title, R.id.tv_title, text);
        } else {
            return Util.setVisible(title, R.id.middle, View.INVISIBLE);
        }
    }

    public View setRightText(Object text) {
        View title = getTitle();
        if (text != null) {
            View right = Util.setVisible(title, R.id.right, View.VISIBLE);
            if (right != null)
                right.setOnClickListener(this);
            return Util.setText(title, R.id.tv_right, text);
        }
        return Util.setVisible(title, R.id.right, View.INVISIBLE);
    }

    /**
     * Only the left slot pops the fragment. The right slot also gets this listener, but its taps
     * fall through with no action here.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            pop(true);
        }
    }
}
