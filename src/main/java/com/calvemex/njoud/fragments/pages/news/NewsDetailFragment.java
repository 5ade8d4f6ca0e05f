/*
 * Shows one news article: a title, an HTML body, an optional validity date range and an optional
 * photo. A factory either supplies the article directly or supplies only an id, in which case
 * onCreateView fetches the article by that id through the news-detail API. The article, the id and
 * the image base URL are held in static fields, so they are shared by every instance and set by
 * the most recent factory call. init must run before setNewsUI, which writes into the four views
 * it looks up.
 */
package com.calvemex.njoud.fragments.pages.news;

import com.calvemex.njoud.core.utilities.Constant;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.NewsDetailRequest;
import com.calvemex.njoud.models.request.NewsDetailResponse;
import com.calvemex.njoud.models.request.NewsModel;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailFragment extends BaseFragment {

  private TextView tvTitle;
  private WebView tvDesc;
  private TextView tvDate;
  ImageView ivImage;
  /**
   * Static, so these outlive any one fragment. A fragment recreated by the system reads whatever
   * the last newInstance call stored here, not its own bundle.
   */
  private static NewsModel mNewsModel;
  private static String mImageBaseUrl;
  private static String path = "";

  public NewsDetailFragment() {
    super();
  }

  /**
   * Renders the given model without a network call. path keeps its previous value, but
   * onCreateView ignores it because mNewsModel is not null.
   */
  public static NewsDetailFragment newInstance(NewsModel newsModel, String ImageBaseUrl) {
    NewsDetailFragment fragment = new NewsDetailFragment();
    Bundle args = new Bundle();
    mNewsModel = newsModel;
    mImageBaseUrl = ImageBaseUrl;
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Clears the stored model so that onCreateView takes the fetch branch, and keeps the id for
   * callNewsDetailAPI.
   */
  public static NewsDetailFragment newInstance(String id, String ImageBaseUrl) {
    NewsDetailFragment fragment = new NewsDetailFragment();
    Bundle args = new Bundle();
    mNewsModel = null;
    path = id;
    mImageBaseUrl = ImageBaseUrl;
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The bundle set by both factories is empty, so there is nothing to read from it here.
    if (getArguments() != null) {

    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
    init(view);
    // A supplied model wins. With no model and an empty id, the inflated views are returned
    // without any content being set.
    if(mNewsModel != null) {
      setNewsUI(mNewsModel);
    }else{
      if(!TextUtils.isEmpty(path))
      callNewsDetailAPI(path);
    }
    return view;
  }

  private void callNewsDetailAPI(String path) {
    if (!Utils.isNetWorkAvailable(getActivity())) {
      showToast(getString(R.string.no_internet_connection));
    } else {
      showDialog();
      API API = ApiClient.getClient().create(API.class);
      SharedPreferenceHandler sharedPreferenceHandler =   SharedPreferenceHandler.getInstance(getContext());
      String accessToken = sharedPreferenceHandler.getString("token");
      String lang =  sharedPreferenceHandler.getString("com.calvemex.njoud.language");
      // Defaults to "ar". "ARABIC" matches in any case, but "ENGLISH" must match exactly, so a
      // null, a lowercase "english" or any other value keeps "ar".
      String langHeader = "ar";
      if("ARABIC".equalsIgnoreCase(lang)){
        langHeader = "ar";
      }else if("ENGLISH".equals(lang)){
        langHeader = "en-gr";
      }
      NewsDetailRequest newsRequest = new NewsDetailRequest(path);
      Call<NewsDetailResponse> call=API.getNewsDetail(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION,accessToken,langHeader,newsRequest);
      call.enqueue(new Callback<NewsDetailResponse>() {
        @Override
        public void onResponse(Call<NewsDetailResponse> call, Response<NewsDetailResponse> response) {
          if (response != null) {
            try {
              dismissDialog();
              // A 403 ends the session, and a non-null apperror in the body goes to version
              // handling. In both cases the article is not shown.
              if(response.code() == 403){
                AppHelper.sessionOut(getContext());
              }else if(response.body() != null && response.body().getApperror() != null){
                dismissDialog();
                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
              }
              else if (response.body() != null) {

                NewsDetailResponse newsDetailResponse = response.body();
                if (newsDetailResponse.getSuccess()) {
                  List<NewsModel> newsList = newsDetailResponse.getResult();
                  if (newsList != null && newsList.size() > 0) {
                    // Only the first result is displayed, and any further entries are ignored.
                    NewsModel model = newsList.get(0);
                    setNewsUI(model);
                  } else {
                    showToast(getString(R.string.empty_news));
                  }

                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

        @Override
        public void onFailure(Call<NewsDetailResponse> call, Throwable t) {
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


  private void setNewsUI(NewsModel newsModel) {
    tvTitle.setText(Utils.singleHtmlConvert(newsModel.getName()));
    tvDesc.loadData(Utils.singleHtmlConvert(newsModel.getArticleDescription()), "text/html", "UTF-8");
    String Validity = "";
    if (!TextUtils.isEmpty(newsModel.getArticle_scheduledon()) && !TextUtils.isEmpty(newsModel.getArticle_scheduledends())) {
      Validity = getString(R.string.validity) + " : ";
      // A part containing "0000-00-00" is left out. For example, a zero start with a real end
      // gives the label, then " : ", then " - " and the formatted end date.
      if (!newsModel.getArticle_scheduledon().contains("0000-00-00")) {
        Validity = Validity + Utils.getDateFromNewsAPI(newsModel.getArticle_scheduledon());
      }
      if (!newsModel.getArticle_scheduledends().contains("0000-00-00")) {
        Validity = Validity + " - " + Utils.getDateFromNewsAPI(newsModel.getArticle_scheduledends());
      }
      // Validity always holds at least the label, so the date view is shown only when a date was
      // added after it.
      if (!Validity.equals(getString(R.string.validity) + " : ")) {
        tvDate.setVisibility(View.VISIBLE);
        tvDate.setText(Validity);

      } else {
        tvDate.setVisibility(View.GONE);
      }


    }else{
      tvDate.setVisibility(View.GONE);
    }
    if(!TextUtils.isEmpty(newsModel.getArticlePhoto())){
      ivImage.setVisibility(View.VISIBLE);
      // The photo value is appended to the stored base URL, so the photo is expected to be a
      // relative path.
      Utils.setImageUrlUsingGlide(ivImage,mImageBaseUrl+newsModel.getArticlePhoto());
    }else{
      ivImage.setVisibility(View.GONE);
    }
  }

  private void init(View view) {
    tvTitle = (TextView) view.findViewById(R.id.news_title);
    tvDesc = (WebView) view.findViewById(R.id.news_Discription);
    tvDate = (TextView) view.findViewById(R.id.news_date);
    ivImage = (ImageView) view.findViewById(R.id.news_image);

  }


  public interface NewsDetailFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {

  }
}
