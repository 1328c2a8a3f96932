/*
 * Shows the channel's columns as a grid of images and names. The grid is drawn first from a cached
 * copy of the last server answer that gave a list, when one exists, and is then refreshed from the
 * network. onCreate reads the cache file, builds the grid through createChoiceColumn and starts
 * the request; CalBackListener passes the answer through the same method and rewrites the cache
 * only when a list came out. The shared list field carries the parse result between those steps,
 * and isshowlocal decides whether a failed fetch ends in ErrorActivity or just a toast. Rows also
 * show per-column update counts kept in the update_info preferences, which are cleared when a
 * column is opened.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixtalor.sdws.pojo.ChoiceCulumnBean;
import com.ixtalor.sdws.pojo.XMLHeaderBean;
import com.ixtalor.sdws.utils.ApplicationHelper;
import com.ixtalor.sdws.utils.AsyncImageLoader;
import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.Dom4jResolveXML;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 频道精选栏目
 * 
 */
public class ChoiceColumnActivity extends Activity {
	/**
	 * 栏目菜单
	 */
	private GridView Choice_gv;
	private List<ChoiceCulumnBean> list;
	/**
	 * 返回按钮
	 */
	private ImageButton ChoiceCulumn_back;

	private DisplayImageOptions options;

	private AsyncImageLoader ImageLoader;

	private int width;

	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();

	/**
	 * Cache file holding the last raw server response that gave a list, so the grid can be drawn
	 * before the network replies.
	 */
	private String fileURL = null;

	private ArrayList<HashMap<String, String>> listupdate;

	private ProgressDialog progressDialog;
	
	/**
	 * Set once a cached grid has been shown; it lets createChoiceColumn keep that grid on a failed
	 * fetch instead of leaving the screen.
	 */
	private boolean isshowlocal = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_culumn);

		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache dir is the fallback.
		if(this.getExternalCacheDir() != null){
			fileURL = this.getExternalCacheDir().toString() + "/" +"sdwschoicecolumn";
		}else{
			fileURL =this.getCacheDir().toString() + "/" +"sdwschoicecolumn";
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		ImageLoader = new AsyncImageLoader();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		Choice_gv = (GridView) findViewById(R.id.gv_choice_culumn);
		ChoiceCulumn_back = (ImageButton) findViewById(R.id.Choice_Culumn_back);
		// The dialog stays up until a list is set on the grid, which cancels it, or until onPause
		// dismisses it; back can cancel it, but a touch outside cannot.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍候");
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		ChoiceCulumn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Dom4jResolveXML d4jXML = new Dom4jResolveXML();
		// An empty read means there is no cache yet; the file is read a second time for the parse.
		if(d4jXML.readFileByChars(fileURL).length()>0){
			createChoiceColumn(d4jXML.readFileByChars(fileURL),true);			
			isshowlocal = true;
		}
		// The network request is sent whether or not the cached grid was shown.
		LoadData();

		// One placeholder drawable covers loading, empty URL and failed image, and images are
		// cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bg_lanmu174x114)
		.showImageForEmptyUri(R.drawable.bg_lanmu174x114)
		.showImageOnFail(R.drawable.bg_lanmu174x114).cacheInMemory()
		.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the visible activity, for example when a
		// row opens ColumnIDActivity.
		progressDialog.dismiss();
	}
	
	private void LoadData(){
		DoHttpRequest do_getColumnList = new DoHttpRequest(
				1, "http://api.service.example/ajax/DealRequest.do",
				doDemandList(), new CalBackListener());
		ThreadPoolUtils.execute(do_getColumnList);
	}
	
	/**
	 * http请求参数
	 */
	private List<BasicNameValuePair> doDemandList() {
		// Selects the list method of the Column class for the sdws channel.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Column"));
		postData.add(new BasicNameValuePair("method", "list"));
		postData.add(new BasicNameValuePair("channelName", "sdws"));
		return postData;
	}
	
	/**
	 * 创建精选栏目
	 * Cached text is parsed without a header (TNTOBJResolveXML) and treated as code 100. Network
	 * text also fills xmlHeaderBean.
	 */
	public void createChoiceColumn(String result, boolean islocal) {
		list = new ArrayList<ChoiceCulumnBean>();
		XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
		if(islocal){
			list = ParseXMLTools.TNTOBJResolveXML(
					ChoiceCulumnBean.class, result);
		}else{
			list = ParseXMLTools.TNTResolveXML(xmlHeaderBean
					,ChoiceCulumnBean.class, result);
			if(ParseXMLTools.resultSet.equals("no_code")){
				Toast.makeText(this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		// A network list without a header code shows a toast and drops the list. An empty or null
		// list opens ErrorActivity and finishes when nothing came from cache; otherwise it shows a
		// toast and keeps the cached grid. For example, with a cache shown and the server
		// unreachable: the list is empty and isshowlocal is true, so a toast appears and list
		// becomes null.
		if (list!=null&&list.size()>0) {
			String resultCode = null;
			if(islocal){
				resultCode = "100";
			}else{
				resultCode = xmlHeaderBean.getCode();
			}
			try {
				if(resultCode != null){
					
				}else{
					Toast.makeText(this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					list = null;
				}
			} catch (Exception e) {
				list = null;
			}
		} else {
			if(!isshowlocal){
				startActivity(new Intent(this, ErrorActivity.class));
				finish();
			}else{
				Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				list = null;
			}
		}
		// list is the shared field the callback checks next, so the nulls set above are what stop
		// the cache write.
		if(list!=null){
			progressDialog.cancel();
			ChoiceAdapter adapter = new ChoiceAdapter(this, list);
			Choice_gv.setAdapter(adapter);
		}
	}

	/**
	 * Time.month counts from zero, so January gives 0; the text is year, 年, month, 月, day, with no
	 * suffix after the day.
	 */
	public String getTime() {
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int day = time.monthDay;
		String timeStr = year + "年" + month + "月" + day;
		return timeStr;
	}

	/**
	 * 精选栏目 adapter
	 * 
	 */
	public class ChoiceAdapter extends BaseAdapter {
		private List<ChoiceCulumnBean> mList;
		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public ChoiceAdapter(Context context, List<ChoiceCulumnBean> list) {
			mInflater = LayoutInflater.from(context);
			mList = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// obj is final so the click listener created below keeps the item for this position.
			final ChoiceCulumnBean obj = mList.get(position);
			ViewHolder holder ;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.choice_culumn_item,
						parent, false);
				holder = new ViewHolder();
				// Sizes follow screen width. With width 1080, the image is (int)327.27 = 327 by
				// (int)181.8 = 181 pixels, and the badge is (int)204.5 / 2 = 102 pixels square,
				// pinned right. They are set only when a row is inflated, so recycled rows keep
				// them.
				RelativeLayout.LayoutParams paramsrl = new RelativeLayout.LayoutParams(
						(int) (width / 3.3), (int) (width / 3.3 / 1.8));
				RelativeLayout.LayoutParams paramsiv = new RelativeLayout.LayoutParams(
						(int) (width / 3.3 / 1.6) / 2, (int) (width / 3.3 / 1.6) / 2);
				paramsiv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.choice_culume_item_icon);
				holder.ivmumber = (ImageView) convertView
						.findViewById(R.id.vedionumberiv);
				holder.iv.setLayoutParams(paramsrl);
				holder.ivmumber.setLayoutParams(paramsiv);
				holder.tv = (TextView) convertView
						.findViewById(R.id.choice_culume_item_name);
				holder.tvnumber = (TextView) convertView
						.findViewById(R.id.vedionumbertv);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ApplicationHelper.imageLoader.displayImage(
					"http://static.service.example/"
							+ obj.getImgURL(),
							holder.iv, options, animateFirstListener);

			// The tag is set after both branches, which is what stores the holder on a newly
			// inflated row for later reuse.
			convertView.setTag(holder);

			holder.tv.setText(obj.getColumnName());
			SharedPreferences updatecount = getSharedPreferences("update_info", Context.MODE_PRIVATE);
			// Badges are hidden first because a recycled row may still show the previous column's
			// count. They reappear only when lanmunumber is positive and update_info holds a key
			// equal to this columnID, whose string value is shown as the count.
			holder.tvnumber.setVisibility(View.INVISIBLE);
			holder.ivmumber.setVisibility(View.INVISIBLE);
			if (updatecount.getInt("lanmunumber", 0) > 0) {
				if (updatecount.getAll().containsKey(obj.getColumnID())) {
					holder.tvnumber.setText(updatecount.getString(obj.getColumnID(), ""));
					holder.tvnumber.setVisibility(View.VISIBLE);
					holder.ivmumber.setVisibility(View.VISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SharedPreferences updatecount = getSharedPreferences("update_info", Context.MODE_PRIVATE);
					// Opening a column with updates clears them: lanmunumber drops by one,
					// allcount drops by this column's count, which must parse as an int, and the
					// column key is removed, each in its own commit. For example, lanmunumber 3,
					// allcount 12 and column value "5" become 2 and 7.
					if (updatecount.getAll().containsKey(obj.getColumnID())) {
						int lanmunumber = updatecount.getInt("lanmunumber", 0);
						int allcount = updatecount.getInt("allcount", 0);
						updatecount.edit().putInt("lanmunumber", lanmunumber - 1).commit();
						updatecount.edit().putInt("allcount", allcount - Integer.parseInt(updatecount.getString(obj.getColumnID(), ""))).commit();
						updatecount.edit().remove(obj.getColumnID()).commit();
					}
					// The badge views are found on the clicked row, so they hide at once without
					// rebuilding the adapter.
					TextView tvnumber = (TextView) view.findViewById(R.id.vedionumbertv);
					tvnumber.setVisibility(View.INVISIBLE);
					ImageView ivnumber = (ImageView) view.findViewById(R.id.vedionumberiv);
					ivnumber.setVisibility(View.INVISIBLE);
					
					Intent intent = new Intent();
					// mList.get(position) is the same item as obj; its columnID tells
					// ColumnIDActivity which column to open.
					intent.putExtra("columnID", mList.get(position).getColumnID());
					intent.setClass(ChoiceColumnActivity.this, ColumnIDActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * 精选栏目
	 */
	private class CalBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// The grid is built first, then the raw response is written to the cache file for the
			// next launch, only when createChoiceColumn kept its list.
			createChoiceColumn(result,false);
			Dom4jResolveXML d4jXML = new Dom4jResolveXML();
			if(list!=null&&list.size()>0){
				d4jXML.createXML(fileURL,result);
			}
		}
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
		TextView tvnumber;
		ImageView ivmumber;
	}

}
