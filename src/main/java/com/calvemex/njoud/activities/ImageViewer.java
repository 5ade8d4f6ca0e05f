/*
 * Shows a full-screen, swipeable gallery of product images. The image list comes from the
 * CoreApplication instance, while the base URL and the toolbar title come from intent extras. Each
 * page loads the base URL joined to the image path with Glide. A circle indicator follows the
 * RTL-aware pager and is hidden when there is exactly one image, and the toolbar's home button
 * goes back.
 */
package com.calvemex.njoud.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.booking.rtlviewpager.RtlViewPager;
import com.bumptech.glide.Glide;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Product.ExtraImage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ImageViewer extends AppCompatActivity {
    public static final String TITLE = "title";
    public static String IMAGE_BASE_URL = "IMAGE_BASE_URL";
    private RtlViewPager vpProductImages;
    private CirclePageIndicator circlePageIndicator;


    private TextView actionBarTitle;


    /**
     * Builds one page per ExtraImage. Pages are added in instantiateItem and removed in
     * destroyItem, and isViewFromObject works because the object returned for a page is that
     * page's view.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private String imageUrl;
        private Context context;
        private List<ExtraImage> IMAGES;
        private LayoutInflater inflater;

        public ImagePagerAdapter(Context context, String url, List<ExtraImage> IMAGES) {
            imageUrl  = url;
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.content_image_pager_full_screen, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // The URL is plain concatenation, so the base URL must already end with whatever
            // separator the image path needs. thumbnail(0.5f) shows a half-size version while the
            // full image loads.
            Glide.with(context).load(imageUrl+IMAGES.get(position).getImage()).thumbnail(0.5f).into(imageView);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }


        /**
         * Keeps no adapter state, so pages are always rebuilt from the image list.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        initUI();
    }

    private void initUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView)toolbar.findViewById(R.id.action_bar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        String select_title = getIntent().getStringExtra(TITLE);
        // Clears the built-in title so only the custom TextView in the toolbar shows the title.
        getSupportActionBar().setTitle(Utils.singleHtmlConvert(""));
        if(getSupportActionBar() != null){
            actionBarTitle.setText(Utils.singleHtmlConvert(select_title));
        }
        CoreApplication application = (CoreApplication) getApplication();
        // The application must hold a non-null image list before this screen opens, because both
        // the adapter count and the size check below read it.
        List<ExtraImage> extra_image = application.getImages();
        // Needs the intent to carry extras; if it has none, getExtras() returns null and this line
        // throws.
        String url  = getIntent().getExtras().getString(IMAGE_BASE_URL);
        vpProductImages = (RtlViewPager)findViewById(R.id.product_image_pager);
        circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        vpProductImages.setAdapter(new ImagePagerAdapter(this, url, extra_image));
        circlePageIndicator.setViewPager(vpProductImages);
        // Only a single image hides the indicator; an empty list leaves it showing.
        if(extra_image.size() == 1){
            circlePageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
