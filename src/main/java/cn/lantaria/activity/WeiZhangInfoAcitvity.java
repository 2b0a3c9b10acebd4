/*
 * Shows the query records handed over by WeiZhangActivity: a header with the vehicle name, record
 * count, total points and total amount, above a list built by WeiZhangAdapter. Everything is
 * parsed and summed once, in InitData during onCreate.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.WeiZhangAdapter;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.pojo.WeiZhang;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class WeiZhangInfoAcitvity extends Activity implements View.OnClickListener {

	private Context context;
	private ListView weizhanglistview = null;
	private WeiZhangAdapter weizhangadapter = null;
	private TextView vhccode,weizhangcount,weizhangfen,weizhangmoney;
	private View headview;
	private String vhcname;
	private String cityname;
	private String wzjson;
	private List<WeiZhang> weizhang = new ArrayList<WeiZhang>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_weizhanginfo);
		InitData();
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
				case R.id.back_vhcinfo:

					finish();
					// Finishes with pull_left_in as the exit animation and no enter animation.
					overridePendingTransition(0, R.anim.pull_left_in);
					break;
				default:
					break;
				}
			}
	
	public void InitData() {
		Intent wz = getIntent();
		vhcname =wz.getStringExtra("vhccode");
		wzjson=wz.getStringExtra("weizhangjson");
		cityname=wz.getStringExtra("cityname");
		findViewById(R.id.back_vhcinfo).setOnClickListener(this);
		weizhanglistview = (ListView) findViewById(R.id.weizhanglistview);
		
		// The header is inflated without a parent and added before setAdapter, which older
		// ListView versions require.
		headview = LayoutInflater.from(this).inflate(R.layout.item_weizhang_head, null);
		
		vhccode=(TextView)headview.findViewById(R.id.vhccode);
		weizhangcount=(TextView)headview.findViewById(R.id.weizhangcount);
		weizhangfen=(TextView)headview.findViewById(R.id.weizhangfen);
		weizhangmoney=(TextView)headview.findViewById(R.id.weizhangmoney);
		weizhanglistview.addHeaderView(headview);
		try
		{
			ListResultBean<WeiZhang> result = GsonUtils.json2List(wzjson,WeiZhang.class);

			if (result != null) {

				if (result.getData() != null && result.getData().size() > 0) {
					// Missing, empty or unparsable data leaves the list empty, which leads to the
					// no-records toast below.
					weizhang.clear();
					weizhang.addAll(result.getData());
				}

			}
		}catch (Exception e) {
		}
	   if(weizhang!=null && weizhang.size()>0)
	   { 
		 Integer count = 0;
		   Double money=0.0;
		   Integer fen=0;
		// 汇总罚款金额与扣分
		for(WeiZhang w:weizhang)
		{
		// For example, amounts 100 and 50 with points 3 and 0 give count 2, points 3, and an
		// amount shown as "150.0", because money is a Double.
		money+=w.getMoney();
		fen+=w.getFen();
		}
		count=weizhang.size();
		vhccode.setText(vhcname);
		weizhangcount.setText(""+count);
		weizhangfen.setText(""+fen);
		weizhangmoney.setText(""+money);
		weizhangadapter = new WeiZhangAdapter(context, weizhang,cityname);
		weizhanglistview.setAdapter(weizhangadapter);
	 }
	   else
	   {
		   ToastUtils.show(context, "没有违章信息");
	   }
	}

}
