/*
 * Runs turn-by-turn guidance for the route node passed in the "routePlanNode" extra, using a view
 * built by the navigation SDK. Each activity lifecycle step is forwarded to the SDK's guide
 * manager singleton. The activity closes when the SDK reports that guidance has ended.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * The guidance screen of the planned route (extra "routePlanNode"): the navigation SDK's view;
 * it closes when the guidance ends.
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
		// Without a node there is nothing to guide. The return stops onCreate before the SDK
		// builds a view for a finishing activity.
		if (node == null) {
			Toast.makeText(this, "没有导航路线", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The SDK builds the guidance view itself. Its listener is the only path by which the end
		// of guidance closes this screen.
		View view = BNRouteGuideManager.getInstance().onCreate(this, new BNRouteGuideManager.OnNavigationListener() {
			@Override
			public void onNaviGuideEnd() {
				finish();
			}

			@Override
			public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
			}
		});
		setContentView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		BNRouteGuideManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		// On the way down, the SDK is paused before the activity's own pause, the reverse of the
		// start and resume order.
		BNRouteGuideManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		BNRouteGuideManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the back key does not finish the activity here;
		// the SDK handles it.
		BNRouteGuideManager.getInstance().onBackPressed(false);
	}
}
