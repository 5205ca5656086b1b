/*
 * Shows seven walkthrough images in a paged view and finishes with `RESULT_OK`, either when Skip
 * is tapped or when the user swipes forward past the last page. Three page-change callbacks share
 * state to detect that swipe. `onPageSelected` stores the current index, and a scroll-state change
 * while the last page is selected raises `mPageEnd`. The next `onPageScrolled` then finishes only
 * if it still reports the last position, with `callHappened` ensuring this happens once.
 */
package in.co.pelbevik.dmb.smartac;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rd.PageIndicatorView;

import in.co.pelbevik.dmb.smartac.adapters.AppWalkThroughAdapter;

import java.util.ArrayList;

public class AppWalkThroughActivity extends AppCompatActivity {

    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.page_indicator_view)
    PageIndicatorView pageIndicatorView;

    private AppWalkThroughAdapter appWalkThroughAdapter;
    private ArrayList<Integer> imagesList = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Raised by any scroll-state change while the last page is selected, and cleared by every
     * `onPageScrolled` call.
     */
    private boolean mPageEnd;
    private int selectedIndex;
    /**
     * Stops the end-of-pages finish from firing twice; it is reset by a scroll-state change on any
     * earlier page.
     */
    boolean callHappened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_walkthrough);
        unbinder = ButterKnife.bind(this);
        init();
    }

    private void init() {

        imagesList.add(R.drawable.walkthru_first);
        imagesList.add(R.drawable.walkthru_second);
        imagesList.add(R.drawable.walkthru_third);
        imagesList.add(R.drawable.walkthru_fourth);
        imagesList.add(R.drawable.walkthru_fifth);
        imagesList.add(R.drawable.walkthru_sixth);
        imagesList.add(R.drawable.walkthru_seventh);

        // The indicator's dot count follows the image list size, so adding an image here adds a
        // dot as well.
        pageIndicatorView.setCount(imagesList.size());

        appWalkThroughAdapter = new AppWalkThroughAdapter(this, imagesList);
        mPager.setAdapter(appWalkThroughAdapter);
        mPager.addOnPageChangeListener(mListener);
    }


    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With 7 pages, a drag that starts on index 6 raises the flag, and a forward drag
            // reports position 6, which finishes. Dragging back reports position 5 and only clears
            // the flag.
            if (mPageEnd && position == appWalkThroughAdapter.getCount() - 1 && !callHappened) {
                finishWithResult();
                mPageEnd = false;
                callHappened = true;
            } else
                mPageEnd = false;
        }

        @Override
        public void onPageSelected(int position) {
            selectedIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (selectedIndex == appWalkThroughAdapter.getCount() - 1) {
                mPageEnd = true;
            } else {
                callHappened = false;
            }
        }
    };

    @OnClick(R.id.btn_skip)
    void skipClicked() {
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder may be null if `onCreate` did not get as far as binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // An empty intent with `RESULT_OK` tells the caller the walkthrough is done, whichever
        // path ended it.
        setResult(RESULT_OK, intent);
        finish();
    }
}
