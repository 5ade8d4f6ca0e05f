/*
 * Shows a paged list of news for one icon path or id, loading further pages as the user scrolls to
 * the end. onCreateView resets the paging state, requests page 1 and then attaches the scroll
 * listener. Each successful non-empty page is appended to mData and pushed to the adapter.
 * mIsLoading blocks overlapping requests, and mAllListed stops paging once a short or empty page
 * arrives. A tapped row is forwarded, with a toolbar title and the image base URL, to the listener
 * or, when there is none, to the host MainActivity.
 */
package com.calvemex.njoud.fragments.pages.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.NewsAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.NewsModel;
import com.calvemex.njoud.models.request.NewsResponse;
import com.calvemex.njoud.models.response.icons.Icons;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged news list for one icon path or id. The path, icon and listener are kept per instance, the
 * path also in the arguments.
 */
public class NewsFragment extends BaseFragment implements NewsAdapter.NewsClickListener {
  /**
   * Bundle key under which the path is stored, so that onCreate can restore it.
   */
  private static final String PATH = "path";
  private String path = "";
  private Icons mSelectedIcon;
  /**
   * mIsLoading is true while a request is in flight. mAllListed becomes true once the server has
   * no more rows. The scroll listener requests a page only when both are false.
   */
  private boolean mIsLoading = false;
  private boolean mAllListed = false;
  private RecyclerView rvNews;
  private LinearLayoutManager mLayoutManager;
  /**
   * The last page number requested. It is incremented before each scroll-triggered request and
   * decremented again when that request fails.
   */
  private int page = 1;
  private NewsAdapter adapter;
  private String imagebaseurl;
  /**
   * Every row received so far, across pages. onCreateView sets it to null, and the first response
   * creates it again.
   */
  private List<NewsModel> mData;
  private TextView tvEmptyText;




  /**
   * May be null. Then the host activity is cast to MainActivity and used in its place.
   */
  private NewsFragmentInteraction mNewsFragmentInteraction;

  public static NewsFragment newInstance(Icons selectedIcon, NewsFragmentInteraction newsFragmentInteraction) {
    NewsFragment fragment = new NewsFragment();
    Bundle args = new Bundle();
    fragment.mNewsFragmentInteraction = newsFragmentInteraction;
    fragment.mSelectedIcon = selectedIcon;
    fragment.path = selectedIcon.getPath();
    args.putString(PATH, fragment.path);
    fragment.setArguments(args);
    return fragment;
  }

  public static NewsFragment newInstance(String id, NewsFragmentInteraction newsFragmentInteraction) {
    NewsFragment fragment = new NewsFragment();
    Bundle args = new Bundle();
    fragment.mNewsFragmentInteraction = newsFragmentInteraction;
    fragment.mSelectedIcon =null;
    fragment.path = id;
    args.putString(PATH, id);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the path from the arguments, falling back to the value set by newInstance if the
    // key is absent. The icon and the listener are not in the bundle, so they are not restored
    // here.
    if (getArguments() != null) {
      path = getArguments().getString(PATH, path);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news, container, false);
    init(view);
    // The toolbar title is the icon's name when an icon was given, otherwise the generic news
    // string.
    if (mNewsFragmentInteraction != null) {
      if(mSelectedIcon !=null)
      mNewsFragmentInteraction.onFragmentCreated("News",mSelectedIcon.getName());
      else
      mNewsFragmentInteraction.onFragmentCreated("News",getString(R.string.news));

    } else {
      if(mSelectedIcon !=null) {
        ((MainActivity) getActivity()).onFragmentCreated("News", mSelectedIcon.getName());
      }else{
        ((MainActivity) getActivity()).onFragmentCreated("News", getString(R.string.news));
      }
    }
    // Loads the first page (page starts at 1) before the scroll listener is attached, so later
    // pages are requested only from scrolling. A view made again (back from an article) starts
    // over at page 1 rather than appending the last page to the rows kept from before.
    page = 1;
    mData = null;
    mAllListed = false;
    callNewsAPI(page,path);
    handleProductPagination();
    return view;
  }
  /**
   * Paginating the requests using scrollchange listener
   * Identifing next visible items and load them
   */

  private void handleProductPagination() {


    rvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (Utils.isNetWorkAvailable(getActivity())) {
          // load the next page once the end of the list is visible
          if (!mIsLoading && !mAllListed) {
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
            // Loads the next page when the last item is on screen. For example, with the first
            // visible position 4, 6 children and 10 items, 4 + 6 = 10 >= 10, so page goes from 1
            // to 2.
            if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
              page++;
              callNewsAPI(page,path);
            }
          }
        }

      }
    });
  }

  /**
   * The parameters shadow the fields page and path, so the callbacks below refer to the field
   * explicitly as NewsFragment.this.page.
   */
  private void callNewsAPI(int page, String path) {
    if (!Utils.isNetWorkAvailable(getActivity())) {
      // The newInstance methods allow a null listener, and in that case a toast is shown instead.
      if (mNewsFragmentInteraction != null)
        mNewsFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
      else
        showToast(getString(R.string.no_internet_connection));
    } else {
      // This is set before the request and cleared at the end of onResponse or in onFailure. The
      // early returns and exceptions leave it true, which stops further paging.
      mIsLoading = true;
      showDialog();
      API API = ApiClient.getClient().create(API.class);
      SharedPreferenceHandler sharedPreferenceHandler =   SharedPreferenceHandler.getInstance(getContext());
      String accessToken = sharedPreferenceHandler.getString("token");
      String lang =  sharedPreferenceHandler.getString("com.calvemex.njoud.language");
      // Same mapping as the detail screen: "ar" unless the stored value is "ARABIC" in any case or
      // exactly "ENGLISH".
      String langHeader = "ar";
      if("ARABIC".equalsIgnoreCase(lang)){
        langHeader = "ar";
      }else if("ENGLISH".equals(lang)){
        langHeader = "en-gr";
      }



      // Requests up to PRODUCT_LIMIT rows of the given page for this path.
      Call<NewsResponse> call=API.getNewsList(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION,accessToken,langHeader,path,Constant.PRODUCT_LIMIT,page);
      call.enqueue(new Callback<NewsResponse>() {
        @Override
        public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
          try {
            if (response != null) {
              dismissDialog();
              if(response.code() == 403){
                AppHelper.sessionOut(getContext());
                return;
              }else if(response.body() != null && response.body().getApperror() != null){
                dismissDialog();
                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                return;
              }
              else if (response.body() != null) {

                NewsResponse newsResponse = response.body();

                List<NewsModel> productList = newsResponse.getData();
                // Created on the first response after onCreateView has reset it, so later pages
                // append to the same list.
                if(mData ==null)
                  mData = new ArrayList<>();

                if (newsResponse.getSucess()) {
                  if (productList != null && productList.size() > 0) {
                    imagebaseurl = newsResponse.getImagebaseurl();

                    mData.addAll(productList);
                    adapter.setData(mData,imagebaseurl);
                    // A page shorter than the limit is taken as the last one. For example, with a
                    // limit of 10, a page of 7 rows stops further requests.
                    if(productList.size() < Constant.PRODUCT_LIMIT){
                      mAllListed = true;
                    }

                  }

                  else {
                    // An empty page after earlier rows only ends paging. An empty first page hides
                    // the list and shows the empty-state text.
                    if(mData != null && mData.size() >0) {
                      mAllListed = true;
                      return;
                    }else{
                      // products are empty and showing no data.
                      tvEmptyText.setVisibility(View.VISIBLE);
                      rvNews.setVisibility(View.GONE);
                    }
                  }
                } else {
                  showToast(getString(R.string.api_error));
                }

              }
            }
            mIsLoading = false;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(Call<NewsResponse> call, Throwable t) {
          mIsLoading = false;
          // Undoes the scroll listener's increment, so the next scroll asks for the same page
          // again. If the first load fails, page drops to 0 and the next scroll requests page 1.
          NewsFragment.this.page--;
          try {
            dismissDialog();
            if (ConfigFile.isDebug) {
              Log.e("API ERROR", t.getLocalizedMessage());
              showToast(t.getLocalizedMessage());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

        }

      });
    }
  }

  private void init(View view) {
    //init views
    rvNews = (RecyclerView) view.findViewById(R.id.rv_news);
    tvEmptyText  = (TextView) view.findViewById(R.id.tv_empty_text);
    mLayoutManager = new LinearLayoutManager(getContext());
    rvNews.setLayoutManager(mLayoutManager);
    // Starts empty with an empty base URL. setData later supplies the rows and the URL from the
    // server.
    adapter = new NewsAdapter(new ArrayList<NewsModel>(),NewsFragment.this,"");
    rvNews.setAdapter(adapter);
  }

  @Override
  public void onNewsSelected(NewsModel newsModel, boolean newsFragment) {
    // Uses the same fallback as onCreateView: without a listener, the activity must be a
    // MainActivity. imagebaseurl is the value from the last non-empty page and may still be null
    // if no page has loaded.
    NewsFragmentInteraction listener = mNewsFragmentInteraction != null ? mNewsFragmentInteraction : (MainActivity) getActivity();
    if(mSelectedIcon !=null)
      listener.onNewsSelected(newsModel,mSelectedIcon.getName(),imagebaseurl,newsFragment );
    else
      listener.onNewsSelected(newsModel,getString(R.string.news),imagebaseurl,newsFragment );
  }



  /**
   * Implemented by the host so that it can open an article with the given toolbar title and image
   * base URL.
   */
  public interface NewsFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {
    void onNewsSelected(NewsModel newsModel, String toolbarTitle, String imageBaseURL, boolean newsFragment);
  }
}
