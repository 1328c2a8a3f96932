/*
 * Lists the programs of one column and opens the player for the one tapped. onCreate binds the
 * views, then getPrograms posts a list request for the columnID extra on the shared pool.
 * DoHttpRequest delivers the answer to ProgramListener on the main thread. The listener parses
 * that answer into programList, which the item-click handler later indexes, so the adapter rows
 * and programList keep one order.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.player.VideoPlayVLCActivity;
import com.ixtalor.sdws.pojo.ProgramBean;
import com.ixtalor.sdws.pojo.XMLHeaderBean;
import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The programs of the column "columnID"; a tap plays the program.
 */
public class ColumnIDActivity extends Activity implements View.OnClickListener {
	private ImageView columnid_back;
	private ListView columnid_list;
	private TextView columnid_empty;
	/**
	 * Replaced by each answer; item positions index into it, so it must keep the order the adapter
	 * rows were built in.
	 */
	private List<ProgramBean> programList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_id);
		init();
		// Runs after init because the callback writes to the views that init looks up.
		getPrograms();
	}

	public void init() {
		columnid_back = (ImageView) findViewById(R.id.columnid_back);
		columnid_list = (ListView) findViewById(R.id.columnid_list);
		columnid_empty = (TextView) findViewById(R.id.columnid_empty);
		columnid_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.columnid_back:
			finish();
			break;
		}
	}

	public void getPrograms() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Program"));
		postData.add(new BasicNameValuePair("method", "list"));
		// A missing extra gives a null value, which DoHttpRequest sends as an empty string.
		postData.add(new BasicNameValuePair("columnID", getIntent().getStringExtra("columnID")));
		postData.add(new BasicNameValuePair("channelName", "sdws"));
		DoHttpRequest Request = new DoHttpRequest(1, "http://api.service.example/ajax/DealRequest.do", postData,
				new ProgramListener());
		ThreadPoolUtils.execute(Request);
	}

	class ProgramListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			programList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, ProgramBean.class, result);
			// A failed request yields the text fail, which has no code element, so resultSet
			// becomes no_code; parsing that text also gives an empty list, so both this toast and
			// the empty text below appear.
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(ColumnIDActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// An answer without content elements, or one that cannot be parsed, lands here and the
			// adapter is never set.
			if (programList.size() == 0) {
				columnid_empty.setVisibility(View.VISIBLE);
				columnid_list.setVisibility(View.GONE);
				return;
			}
			List<String> names = new ArrayList<String>();
			for (ProgramBean program : programList) {
				names.add(program.getProgramName());
			}
			columnid_list.setAdapter(new ArrayAdapter<String>(ColumnIDActivity.this,
					android.R.layout.simple_list_item_1, names));
			columnid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ColumnIDActivity.this, VideoPlayVLCActivity.class);
					// position matches the programList index because names was filled in the same
					// order.
					intent.putExtra("programId", programList.get(position).getProgramId());
					intent.putExtra("programName", programList.get(position).getProgramName());
					startActivity(intent);
				}
			});
		}
	}
}
