/*
 * Fetches the announcement list for the channel from the server and shows each title and start
 * time in a ListView; tapping a row opens that announcement in CommonWebViewActivity. initData
 * queues a POST on ThreadPoolUtils, and the answer arrives in AnnounListCallBackListener, which
 * fills announsList. The adapter and the item listener both index that shared field, so they are
 * attached only after it holds at least one item. An empty or failed answer swaps the list for the
 * no-content image instead.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.pojo.AnnouncementBean;
import com.ixtalor.sdws.pojo.EmptyContentsBean;
import com.ixtalor.sdws.pojo.XMLHeaderBean;
import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AnnouncementListActivity extends Activity implements View.OnClickListener {
	private String Tag = "AnnouncementListActivity";
	private ImageView announBack;
	private ListView announList;
	private AnnouncementListAdapter annonAdapter;
	/**
	 * Null until the response callback fills it; the adapter and item listener both read it by
	 * position.
	 */
	private List<AnnouncementBean> announsList;
	private List<EmptyContentsBean> ectList;
	private ImageView announNoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_list_page);
		initLayout();
		initData();
	}

	private void initLayout() {
		announBack = (ImageView) findViewById(R.id.announcement_title_back);
		announList = (ListView) findViewById(R.id.announcement_list);
		announNoList = (ImageView) findViewById(R.id.announcement_no_list);

		announBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.announcement_title_back:
			announPageBack();
			break;
		}
	}

	private void announPageBack() {
		finish();
	}

	/**
	 * 公告列表数据
	 */
	private void initData() {
		// 适配器
		annonAdapter = new AnnouncementListAdapter(this);
		// 参数，值
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Announcement"));
		postData.add(new BasicNameValuePair("method", "list"));
		postData.add(new BasicNameValuePair("channelName", "sdws"));
		// The request runs on the thread pool, not here, and its answer comes back through
		// AnnounListCallBackListener.callBack.
		DoHttpRequest doAdsRequest = new DoHttpRequest(
				1, "http://api.service.example/ajax/DealRequest.do", postData,
				new AnnounListCallBackListener());
		ThreadPoolUtils.execute(doAdsRequest);
	}
	
	class AnnounListCallBackListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			ectList = new ArrayList<EmptyContentsBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			// TNTResolveXML fills xmlHeaderBean as well as returning entries; only the header's
			// code is used below to decide what follows.
			ectList = ParseXMLTools
					.TNTResolveXML(xmlHeaderBean,EmptyContentsBean.class, result);
			// resultSet is a static field of ParseXMLTools checked right after the parse;
			// "no_code" only shows a toast, and the method carries on.
			if(ParseXMLTools.resultSet.equals("no_code")){
				Toast.makeText(AnnouncementListActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			String resultCode;
			try {
				resultCode = xmlHeaderBean.getCode();
				// A list is parsed only when there is a code, the response is non-empty and it
				// does not contain the text "empty"; failing any of these shows the no-content
				// image. A code other than 100 leaves the screen as it is, and code "100" with
				// zero announcements also shows the image.
				if(resultCode != null && result.length() != 0 && !result.contains("empty")){
					if(Integer.parseInt(resultCode) == 100){
						announsList = ParseXMLTools.getAnnounLists(result);
						if(announsList.size() == 0){
							doNoAnnounWork();
						}else{
							announList.setAdapter(annonAdapter);
							announList.setOnItemClickListener(new AnnounItemClickListener());
						}
					}
				}else{
					doNoAnnounWork();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Hides the list and shows the placeholder image; nothing in this activity shows the list
	 * again afterwards.
	 */
	private void doNoAnnounWork(){
		announNoList.setVisibility(View.VISIBLE);
		announList.setVisibility(View.GONE);
	}

	/**
	 * ListItem监听器
	 */
	class AnnounItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position, which matches announsList indexes because the adapter
			// reads the same list; the ID and fromPage "Announcement" tell CommonWebViewActivity
			// what to show.
			AnnouncementBean annouonBean = announsList.get(arg2);
			Intent intent = new Intent(AnnouncementListActivity.this,CommonWebViewActivity.class);
			intent.putExtra("fromPage", "Announcement");
			intent.putExtra("annouonID", annouonBean.getAnnouncementID());
			startActivity(intent);
		}
	}
	
	/**
	 * 公告列表Adapter
	 */
	class AnnouncementListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		// 构造方法初始化
		private AnnouncementListAdapter(Context context) {
			// The adapter keeps no list of its own; every method reads announsList of the
			// enclosing activity.
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return announsList.size();
		}

		@Override
		public Object getItem(int i) {
			return announsList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			AnnouncementBean annonBean = announsList.get(i);
			AnnouncementHolder holder;
			// Rows are recycled: a new row is inflated once and its TextViews are cached in a
			// holder stored as the view's tag, so a reused view skips findViewById.
			if (view == null) {
				view = mInflater.inflate(R.layout.announcement_list_item, null);
				holder = new AnnouncementHolder();

				holder.annoTitle = (TextView) view.findViewById(R.id.announcement_list_title);
				holder.annoTime = (TextView) view.findViewById(R.id.announcement_list_time);

				view.setTag(holder);
			} else {
				holder = (AnnouncementHolder) view.getTag();
			}
			holder.annoTitle.setText(annonBean.getTitle());
			holder.annoTime.setText(annonBean.getBeginTime());
			return view;
		}
	}
	

	/**
	 * 视图缓存类
	 */
	class AnnouncementHolder {
		TextView annoTitle;// 标题
		TextView annoTime;// 时间
	}
}
