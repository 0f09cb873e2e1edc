/*
 * Shows a five-page tutorial in a ViewPager with a circle page indicator, an animated background
 * and a close button. The inner adapter inflates one layout per page on demand. For right-to-left
 * layouts it mirrors the page index, and the pager then opens on the last index, so step one
 * appears first. Each page creation calls setupCloseButton again, which attaches the finish
 * listener to whichever closeButton findViewById finds once the new page is in the pager.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridemex.radarbot.ui.ReliabilityBarView;
import com.bridemex.radarwarner.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity extends AdsActivity {
    private class TutorialPagerAdapter extends PagerAdapter {
        private final Context context;

        public TutorialPagerAdapter(Context context) {this.context = context;}

        public LinearLayout createPage(int i) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Returns null when no inflater service is available.
            if (inflater == null) return null;

            LinearLayout linearLayout;
            // RTL mirroring with five pages maps index 0 to step five and index 4 to step one, so
            // the pages read right to left.
            if (TutorialActivity.this.isRtl()) i = 4-i;
            switch (i) {
                case 0: linearLayout = (LinearLayout) inflater.inflate(R.layout.tutorial_step1, null); break;
                case 1: linearLayout = (LinearLayout) inflater.inflate(R.layout.tutorial_step2, null); break;
                case 2: linearLayout = (LinearLayout) inflater.inflate(R.layout.tutorial_step3, null); break;
                // Step four also sets its reliability bar to level 4 as the example shown.
                case 3:
                    linearLayout = (LinearLayout) inflater.inflate(R.layout.tutorial_step4, null);
                    ReliabilityBarView reliabilityBarView =
                            (ReliabilityBarView) linearLayout
                                .findViewById(R.id.reliabilityBarViewTutorial);
                    reliabilityBarView.setLevel(4, true);
                    break;
                case 4: linearLayout = (LinearLayout) inflater.inflate(R.layout.tutorial_step5, null); break;
                case 5: linearLayout = (LinearLayout) inflater.inflate(R.layout.tutorial_step6, null); break;
                default: linearLayout = null;
            }

            return linearLayout;
        }


        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ViewPager pager = (ViewPager) arg0;
            pager.removeView((LinearLayout) arg2);
        }


        @Override
        public Object instantiateItem(View arg0, int arg1) {
            LinearLayout l = createPage(arg1);
            ViewPager pager = (ViewPager) arg0;
            pager.addView(l);

            // Called after addView, so views in the newly attached page can be found by
            // findViewById.
            setupCloseButton();
            return l;
        }


        /**
         * Five pages, indexes 0 to 4. The RTL start index 4 in setupPager is the last of these.
         */
        @Override
        public int getCount() { return 5; }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE tells ViewPager that every page may have changed, so
            // notifyDataSetChanged destroys and recreates all pages.
            return POSITION_NONE;
        }
    };

    Context context;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    PagerAdapter pagerAdapter;
    LinearLayout backLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.tutorial);

        setupPager();

        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tween);
        backLayout.startAnimation(animation);

        setupCloseButton();
    }

    private void setupCloseButton() {
        View closeButton = findViewById(R.id.closeButton);
        if (closeButton != null)
            closeButton.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Reads a boolean resource, so the direction follows whichever values resource applies, not
     * the view's runtime layout direction.
     */
    private boolean isRtl() { return getResources().getBoolean(R.bool.is_rtl); }

    public void setupPager() {

        pageIndicator = findViewById(R.id.c_indicator);

        viewPager = (ViewPager) findViewById(R.id.c_content);
        pagerAdapter = new TutorialPagerAdapter(context);

        viewPager.setAdapter(pagerAdapter);
        // After the mirroring in createPage, the last index holds step one in RTL, so the pager
        // starts there.
        if (isRtl()) viewPager.setCurrentItem(4);

        pageIndicator.setViewPager(viewPager);

        // Colors are ARGB: opaque grey fills the current page's circle and opaque black marks the
        // others.
        pageIndicator.setFillColor(0xffa0a0a0);

        pageIndicator.setPageColor(0xff000000);

    }
}
