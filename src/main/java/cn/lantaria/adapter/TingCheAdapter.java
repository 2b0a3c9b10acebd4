package cn.lantaria.adapter;

import android.content.Context;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.tree.ReportTreeAdapter;

/** Stop report: one group (the vehicle asked for), a row per stop (afList). */
public class TingCheAdapter extends ReportTreeAdapter {

	public TingCheAdapter(Context context, int paddingLeft) {
		super(context);
	}

	@Override
	protected String groupText(TreeNode node) {
		Vehicle vhc = EXData.shebei_map.get(String.valueOf(node.parent));
		String name = vhc != null ? vhc.getName() : String.valueOf(node.parent);
		return (name.length() > 0 ? name : "停车记录") + "（停车" + node.childs.size() + "次）";
	}
}
