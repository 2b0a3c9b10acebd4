/*
 * Screen for sending electronic-lock commands (status check, seal, unseal, clear alarm, read data)
 * for one vehicle to the monitoring server. onCreate reads the order, device number and ids from
 * the starting intent. The five radio buttons set the command code in type, and the send button
 * validates the text fields. The public sendCmd then builds an XML command string, and the private
 * sendCmd posts it over HTTP. The server's JSON reply decides which toast is shown.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Order;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JieSuoActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context context;
    private EditText dianzisuoid,caozuomima,xianluid,querenmima,zaihuodanhaoid;
    private Button sendjiechubtn,backbtn;
    /**
     * Device number from the intent; it is checked for blanks before sending and then placed as
     * the target inside the command string.
     */
    private String GPRS = "";
    /**
     * Order from the intent; its mask value becomes the <id> of every command sent from this
     * screen.
     */
    private Order order = null;
    private RadioButton shifeng,jiefeng,jiechubaojing,jianchazhuangtai,duqushuju;
    /**
     * Stays -1 until a command radio button is checked, and onClick refuses to send while it is
     * -1.
     */
    private int type = -1;//0:状态检查，1：施封，2：解封， 3：解除报警， 4：读数据
    /**
     * Static, so every instance of this screen shares them and each InitData call overwrites the
     * previous values; both become -1 when the intent lacks them.
     */
    private static int mobileId, vhcId;
    
    /**
     * Maps each command radio button's view id to the button, so onCheckedChanged can uncheck all
     * but the chosen one.
     */
    private Map<Integer, RadioButton> map = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_jiesuo);
        context = this;
        // The map must exist before initView runs, because initView fills it.
        map = new HashMap<Integer, RadioButton>();
        initView();
        InitData();
    }

    public void initView() {
    	
    	dianzisuoid = (EditText)findViewById(R.id.dianzisuoid);
    	caozuomima = (EditText)findViewById(R.id.caozuomima);
    	xianluid = (EditText)findViewById(R.id.xianluid);
    	querenmima = (EditText)findViewById(R.id.querenmima);
    	zaihuodanhaoid = (EditText)findViewById(R.id.zaihuodanhaoid);
    	sendjiechubtn = (Button)findViewById(R.id.sendjiechubtn);
        sendjiechubtn.setOnClickListener(this);
        
        shifeng = (RadioButton)findViewById(R.id.shifeng);
        jiefeng = (RadioButton)findViewById(R.id.jiefeng);
        jiechubaojing = (RadioButton)findViewById(R.id.jiechubaojing);
        jianchazhuangtai = (RadioButton)findViewById(R.id.jianchazhuangtai);
        duqushuju = (RadioButton)findViewById(R.id.duqushuju);
        
        // Keyed by view id, so the five buttons need distinct ids or a later put replaces an
        // earlier entry.
        map.put(shifeng.getId(), shifeng);
        map.put(jiefeng.getId(), jiefeng);
        map.put(jiechubaojing.getId(), jiechubaojing);
        map.put(jianchazhuangtai.getId(), jianchazhuangtai);
        map.put(duqushuju.getId(), duqushuju);
        
        // All five report to this activity, so each selection updates type.
        shifeng.setOnCheckedChangeListener(this);
        jiefeng.setOnCheckedChangeListener(this);
        jiechubaojing.setOnCheckedChangeListener(this);
        jianchazhuangtai.setOnCheckedChangeListener(this);
        duqushuju.setOnCheckedChangeListener(this);
        
        backbtn = (Button)findViewById(R.id.ex_kehu_add_backBtn);
        backbtn.setOnClickListener(this);
    }
    public void InitData() {
        Intent intent = this.getIntent();
        // The intent must carry a Bundle extra named order holding a serialized Order; without it
        // getBundleExtra returns null and this line throws.
        order = (Order) intent.getBundleExtra("order").getSerializable("order");
        GPRS = intent.getStringExtra("gprs");
        mobileId = intent.getIntExtra("mobileId", -1);//用于发送命令查询
    	vhcId = intent.getIntExtra("vhcId", -1);//用于发送命令查询
    
    }

    /**
     * 发送电子锁施封、解封、解除报警、读数据命令
     * @param gprs 设备号
     * @param maskId 命令中的id
     * @param type 命令类型  0:状态检查，2：解封，1：施封，4：读数据，3解除报警
     * @param lockid 电子锁id
     * @param cargonum 载货单号
     * @param pwd 操作密码
     * @param roadnum 线路id
     * @param conpwd 确认密码
     */
    public void sendCmd(String gprs,final int maskId,final int type, String lockid,
                        String cargonum,String pwd,String roadnum,String conpwd){
        // Any exception while building or sending is caught and shown as a send-failed toast, such
        // as a null argument reaching xml.
        try{
            // 定义XML
            String param = "<param type=\"select\">" + type + "</param>"
                    + "<param>" + xml(lockid) + " " + xml(cargonum) + "</param>"
                    + "<param>" + xml(pwd)  + "</param>"
                    + "<param>" + xml(roadnum)  + "</param>"
                    + "<param>" + xml(conpwd)  + "</param>";
            // Example: gprs 123, maskId 7 and type 1 give "*EXCMD,XML2,123,<cmd><id>7</id><param
            // type="select">1</param>...</cmd>"; the private overload then appends the user id and
            // mobileId.
            String cmd = "*EXCMD,XML2," + gprs + ",<cmd><id>" + maskId + "</id>" + param+"</cmd>";
            sendCmd(gprs,maskId,cmd,type);
        }catch(Exception e){
            UpdateUi.showToast(this, "发送失败");
        }
    }
    //处理符号
    private String xml(String str){
        // Escapes only &, < and > for XML element text, and & is replaced first so the & added by
        // &lt; and &gt; is not escaped again; "a<b&c" becomes "a&lt;b&amp;c".
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    /**
     * 发送命令
     * @param gprs
     * @param cmd
     */
    private void sendCmd(String gprs, final int maskId, final String cmd, final int type){
        try
        {
            // Endpoint is built from the server host held in EXData, on port 89.
            String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
            // 创建请求参数
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("version", "" + EXData.version);
            params.addBodyParameter("method", "sendCmd");
            params.addBodyParameter("uid", "" + EXData.uid + "".trim());
            params.addBodyParameter("key", "" + EXData.key + "".trim());
            params.addBodyParameter("vid", "" + vhcId);
            // The posted cmd is the XML command followed by ",uid,mobileId", while vid carries the
            // vehicle id from the intent.
            params.addBodyParameter("cmd", "" + cmd +"," + EXData.uid + "".trim() + "," + mobileId);
            // 发送参数给后台服务
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
            {
                @Override
                public void onSuccess(ResponseInfo<String> res)
                {
                    // The reply body is parsed as JSON, and its success key decides the outcome;
                    // any false result is reported as a wrong command password.
                    boolean success = HelpUtil.convertBooleanKey(HelpUtil.getJSONObject(res.result), "success");
                    if(success){
                        // type is the command code captured when the request was sent, so the
                        // message matches that command even if the selection changes before the
                        // reply arrives.
                        switch (type){
                            case 0:
                                HelpUtil.makeText(getApplicationContext(), "检查状态成功");
                                break;
                            case 1:
                                HelpUtil.makeText(getApplicationContext(), "施封成功");
                                break;
                            case 2:
                                HelpUtil.makeText(getApplicationContext(), "解封成功");
                                break;
                            case 3:
                                HelpUtil.makeText(getApplicationContext(), "解除报警成功");
                                break;
                            case 4:
                                HelpUtil.makeText(getApplicationContext(), "读取数据成功");
                                break;
                            default:
                                break;
                        }
                    }else{
                        HelpUtil.makeText(getApplicationContext(), "命令密码不正确");
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg)
                {
                    // Network or HTTP errors only produce a toast; no retry is made.
                    HelpUtil.makeText(getApplicationContext(), "发送失败");
                }
            });

        }catch(Exception e){}
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.ex_kehu_add_backBtn:
                // Runs the default back handling and then finishes explicitly.
                onBackPressed();
                finish();
                break;
            case R.id.sendjiechubtn:
            	// Fields are checked in a fixed order: lock id, cargo number, operation password,
            	// route id, then device number, order and command type. Only the first failing
            	// check shows its message. Spaces are stripped from every value, so "  " counts as
            	// empty and " 12 34 " is sent as "1234". The confirm password is not checked and
            	// may be sent empty.
            	if(dianzisuoid.getText().toString().replace(" ", "")!="" && dianzisuoid.getText().toString().replace(" ", "").length()!=0)
            	{
            		if(zaihuodanhaoid.getText().toString().replace(" ", "")!="" && zaihuodanhaoid.getText().toString().replace(" ", "").length()!=0)
                	{
                		if(caozuomima.getText().toString().replace(" ", "")!="" && caozuomima.getText().toString().replace(" ", "").length()!=0)
                    	{
                    		if(xianluid.getText().toString().replace(" ", "")!="" && xianluid.getText().toString().replace(" ", "").length()!=0)
                        	{
                    			// A missing device number or order gives a generic send-failed
                    			// toast rather than a field-specific message.
                    			if(GPRS.replace(" ", "")!="" && GPRS.replace(" ", "").length()!=0)
                        		{
                    				if(order!=null)
                    				{
                    					if(type>-1)
                                		{
                                			// The order's mask becomes the command <id>, so
                                			// getMask() must be non-null for intValue to succeed.
                                			sendCmd(GPRS.replace(" ", ""), order.getMask().intValue(), type, dianzisuoid.getText().toString().replace(" ", ""), zaihuodanhaoid.getText().toString().replace(" ", ""), caozuomima.getText().toString().replace(" ", ""),xianluid.getText().toString().replace(" ", ""),querenmima.getText().toString().replace(" ", ""));
                                		}
                                		else
                                		{
                                			UpdateUi.showToast(this, "请选择操作类型");
                                		}
                    				}
                    				else
                    				{
                    					UpdateUi.showToast(this, "发送失败");
                    				}
                        		}
                        		else
                        		{
                        			UpdateUi.showToast(this, "发送失败");
                        		}
                        	}
                        	else
                        	{
                        		UpdateUi.showToast(this, "线路id不能为空");
                        	}
                    	}
                    	else
                    	{
                    		UpdateUi.showToast(this, "操作密码不能为空");
                    	}
                	}
                	else
                	{
                		UpdateUi.showToast(this, "载货单号不能为空");
                	}
            	}
            	else
            	{
            		UpdateUi.showToast(this, "电子锁id不能为空");
            	}
                break;
            default:
                break;
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton radiobtn, boolean ischecked)
	{
		// Only check events act; uncheck events are ignored, including those caused by the loop
		// below.
		if(ischecked==true)
		{
			// The button is already checked, so this call does not fire the listener again.
			radiobtn.setChecked(true);
			// Maps the chosen button to its command code; an unknown id leaves type unchanged.
			switch(radiobtn.getId())
			{
				case R.id.shifeng:
					type = 1;
					break;
				case R.id.jiefeng:
					type = 2;
					break;
				case R.id.jiechubaojing:
					type = 3;
					break;
				case R.id.jianchazhuangtai:
					type = 0;
					break;
				case R.id.duqushuju:
					type = 4;
					break;
				default:
					break;
			} 
			// 只保留当前选中的单选按钮
			if(map!=null && map.size()>0)
			{
				// Forces a single choice across the five buttons: the chosen one stays checked and
				// every other is unchecked. Each uncheck re-enters this method with ischecked
				// false, which returns at once.
				Set<Integer> set = map.keySet();
				for (Integer key : set)
				{
					if(key.intValue()==radiobtn.getId())
					{
						map.get(key).setChecked(true);
					}
					else
					{
						map.get(key).setChecked(false);
					}
				}
			}
		}
	}
}
