/*
 * Intro screen that pages through three full-screen images. The last page shows a login button
 * that opens HomeAct on its login page (kFID 12000) and closes this screen without an exit
 * animation. The adapter inflates each page once, caches it by position, and rebinds the image and
 * button each time the pager asks for that page.
 */
package com.k12.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.k12.student.R;

import java.util.HashMap;
import java.util.Map;

public class StartAct extends BaseActivity {
    ViewPager bodyVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    @Override
    public void initSubViews() {
        super.initSubViews();
        // Runs from BaseActivity.setContentView, so the layout is already inflated when the pager
        // is looked up.
        bodyVp = (ViewPager) self.findViewById(R.id.bodyVp);

        adapter = new StartPagerAdapter();
        bodyVp.setAdapter(adapter);
    }

    StartPagerAdapter adapter;

    public class StartPagerAdapter extends PagerAdapter {
        /**
         * Page views keyed by position. Entries are never removed, so at most three views are ever
         * inflated.
         */
        private final Map<Integer, View> views = new HashMap<>();

        private final int[] viewIdList = {
                R.mipmap.start_1,
                R.mipmap.start_2,
                R.mipmap.start_3,
        };

        @Override
        public int getCount() {

            return viewIdList.length;
        }

        /**
         * Only detaches the view from the pager; it stays in the map and is added back when the
         * pager asks for that position again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ViewHolder viewHolder;
            // A page seen before is reused, whatever order the pager creates pages in (after a
            // rotation it starts with the restored page).
            if (views.containsKey(position)) {
                view = views.get(position);
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = self.getLayoutInflater().inflate(R.layout.start_item_view, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
                views.put(position, view);
            }

            container.addView(view);

            // The page index also picks the drawable: position 0 shows start_1 and position 2
            // shows start_3.
            viewHolder.bodyImgView.setImageDrawable(self.getResources().getDrawable(viewIdList[position]));

            // With three images, only position 2 shows the button, and the listener is attached
            // only there.
            viewHolder.loginBtn.setVisibility(position == viewIdList.length - 1 ? View.VISIBLE : View.GONE);
            if(position == viewIdList.length - 1) {
                viewHolder.loginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(self, HomeAct.class);
                        intent.putExtra("kFID", 12000);
                        startActivity(intent);
                        // Closes the intro without the slide-back animation, while HomeAct opens
                        // with the normal slide-in.
                        finishNoAnim();
                    }
                });
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }


        private class ViewHolder {
            ImageView bodyImgView;
            LinearLayout loginBtn;

            ViewHolder(View view) {
                bodyImgView = (ImageView) view.findViewById(R.id.bodyImgView);
                loginBtn = (LinearLayout) view.findViewById(R.id.loginBtn);
            }
        }
    }
}
