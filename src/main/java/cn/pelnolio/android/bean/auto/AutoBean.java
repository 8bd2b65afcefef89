/*
 * Holds one automation rule: a name and state, an optional cron schedule, a list of conditions and
 * a list of run actions. The nested beans turn numeric codes into Chinese labels for display.
 * RuleRunBean also maps its operate or data fields to a dialog index. All nested beans are
 * Serializable, so they can be passed between screens.
 */
package cn.pelnolio.android.bean.auto;

import java.io.Serializable;
import java.util.List;

public class AutoBean  {

	private long rule_id;

	private String rule_name;

	private int rule_state;
	public CronBean condition_cron;

	/**
	 * Defaults used when a rule is built locally rather than parsed: is_cloud starts at 2 and
	 * run_interval at -1.
	 */
	public int is_cloud = 2;
	public int run_interval = -1;

	private List<RuleConditionBean> rule_condition;

	private List<RuleRunBean> rule_run;

	public long getRule_id() {
		return rule_id;
	}

	public void setRule_id(long rule_id) {
		this.rule_id = rule_id;
	}

	public String getRule_name() {
		return rule_name;
	}

	public void setRule_name(String rule_name) {
		this.rule_name = rule_name;
	}

	public int getRule_state() {
		return rule_state;
	}

	public void setRule_state(int rule_state) {
		this.rule_state = rule_state;
	}

	public List<RuleConditionBean> getRule_condition() {
		return rule_condition;
	}

	public void setRule_condition(List<RuleConditionBean> rule_condition) {
		this.rule_condition = rule_condition;
	}

	public List<RuleRunBean> getRule_run() {
		return rule_run;
	}

	public void setRule_run(List<RuleRunBean> rule_run) {
		this.rule_run = rule_run;
	}

	public static class RuleConditionBean implements Serializable {

		private int data_type;

		private long data_id;

		private int comparison;

		private float threshold;

		private String name;
		private String unit;
		private int icon;

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		/**
		 * Maps comparison codes 1 to 6 to equal, not equal, less, less or equal, greater, greater
		 * or equal. For example, 4 gives "小于等于". Any other code, including 0, returns an empty
		 * string.
		 */
		public String getComparisonStr(){
			String temp = "";
			switch (comparison){
				case 1:
					temp = "等于";
					break;
				case 2:
					temp = "不等于";
					break;
				case 3:
					temp = "小于";
					break;
				case 4:
					temp = "小于等于";
					break;
				case 5:
					temp = "大于";
					break;
				case 6:
					temp = "大于等于";
					break;
			}
			return temp;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getData_type() {
			return data_type;
		}

		public void setData_type(int data_type) {
			this.data_type = data_type;
		}

		public long getData_id() {
			return data_id;
		}

		public void setData_id(long data_id) {
			this.data_id = data_id;
		}

		public int getComparison() {
			return comparison;
		}

		public void setComparison(int comparison) {
			this.comparison = comparison;
		}

		public float getThreshold() {
			return threshold;
		}

		public void setThreshold(float threshold) {
			this.threshold = threshold;
		}

		public DataBean getData() {
			return data;
		}

		public void setData(DataBean data) {
			this.data = data;
		}

		private DataBean data;


		/**
		 * Snapshot of the instrument a condition refers to, carried with the condition.
		 */
		public static class DataBean implements Serializable{

			private long instrument_id;

			private int farm_id;

			private String instrument_name;

			private long rtu_id;

			private int instrument_type_id;

			private int channel_id;

			private int instrument_order;

			private long final_time;

			private int instrument_value;

			private int instrument_state;
			public long getInstrument_id() {
				return instrument_id;
			}

			public void setInstrument_id(long instrument_id) {
				this.instrument_id = instrument_id;
			}

			public int getFarm_id() {
				return farm_id;
			}

			public void setFarm_id(int farm_id) {
				this.farm_id = farm_id;
			}

			public String getInstrument_name() {
				return instrument_name;
			}

			public void setInstrument_name(String instrument_name) {
				this.instrument_name = instrument_name;
			}

			public long getRtu_id() {
				return rtu_id;
			}

			public void setRtu_id(long rtu_id) {
				this.rtu_id = rtu_id;
			}

			public int getInstrument_type_id() {
				return instrument_type_id;
			}

			public void setInstrument_type_id(int instrument_type_id) {
				this.instrument_type_id = instrument_type_id;
			}

			public int getChannel_id() {
				return channel_id;
			}

			public void setChannel_id(int channel_id) {
				this.channel_id = channel_id;
			}

			public int getInstrument_order() {
				return instrument_order;
			}

			public void setInstrument_order(int instrument_order) {
				this.instrument_order = instrument_order;
			}

			public long getFinal_time() {
				return final_time;
			}

			public void setFinal_time(long final_time) {
				this.final_time = final_time;
			}

			public int getInstrument_value() {
				return instrument_value;
			}

			public void setInstrument_value(int instrument_value) {
				this.instrument_value = instrument_value;
			}

			public int getInstrument_state() {
				return instrument_state;
			}

			public void setInstrument_state(int instrument_state) {
				this.instrument_state = instrument_state;
			}
		}
	}

	/**
	 * The five cron fields each default to "*", the cron wildcard, so a new bean matches every
	 * minute, hour, day, month and weekday until fields are narrowed.
	 */
	public static class CronBean implements Serializable {
		public  String  minute = "*";
		public  String  hour = "*";
		public  String  day = "*";
		public  String  month = "*";
		public  String  week = "*";
	}
	public static class RuleRunBean implements Serializable {

		/**
		 * Action type codes 1 to 4, in the same order as the operate codes below.
		 */
		public static final int TYPE_MSG = 1;
		public static final int TYPE_FM = 2;
		public static final int TYPE_SB = 3;
		public static final int TYPE_LG = 4;

		/**
		 * Operate codes 1 to 9; getDialogIndex and getOperateStr switch on these raw values.
		 */
		public static final int OPERATE_SED_MSG = 1;
		public static final int OPERATE_OPEN_FM = 2;
		public static final int OPERATE_CLOSE_FM = 3;
		public static final int OPERATE_OPEN_SB = 4;
		public static final int OPERATE_CLOSE_SB = 5;
		public static final int OPERATE_OPEN_LG = 6;
		public static final int OPERATE_CONTINUE_LG = 7;
		public static final int OPERATE_CLOSE_LG = 8;
		public static final int OPERATE_PAUSE_LG = 9;

		private int operate;

		private long data_id;

		private int data_type;

		private int runinterval;

		private String custom_content;

		/**
		 * Open operates (2, 4, 6) give 1, close or pause (3, 5, 9) give 2, continue (7) gives 3
		 * and close LG (8) gives 4. Any other operate, for example 1 for a message, falls through
		 * to the data_type checks below.
		 */
		public int getDialogIndex(){
			int temp = 0;
			switch (operate){
				case 2:
				case 4:
				case 6:
					temp = 1;
					break;
				case 3:
				case 5:
				case 9:
					temp = 2;
					break;
				case 7:
					temp = 3;
					break;
				case 8:
					temp = 4;
					break;
			}
			if(temp != 0)
				return temp;
			// Fallback for unmatched operates: data_type 2 or 3 gives 3, data_type 4 gives 5, and
			// otherwise data_id is narrowed to int. For example, operate 1 with data_type 1 and
			// data_id 2 returns 2.
			if(getData_type() == 2 || getData_type() == 3){
				temp = 3;
			}else if(getData_type() == 4){
				temp = 5;
			}else {
				temp = (int) data_id;
			}
			return temp;
		}
		/**
		 * Builds a Chinese label from operate; for an unknown operate it returns an empty string.
		 */
		public String getOperateStr(){
			String temp = "";
			switch (operate){
				case 1:{
					// For message sends, data_id chooses the push level: 1 error, 2 warning, 3
					// info, 4 close push, and anything else gives "开启".
					switch ((int)data_id){
						case 1:
							temp = "错误推送";
							break;
						case 2:
							temp = "警告推送";
							break;
						case 3:
							temp = "信息推送";
							break;
						case 4:
							temp = "关闭推送";
							break;
						default:
							temp = "开启";
							break;
					}
					break;
				}
				case 2:
					temp = "开启";
					break;
				case 3:
					temp = "关闭";
					break;
				case 4:
					temp = "开启";
					break;
				case 5:
					temp = "关闭";
					break;
				case 6:
					temp = "开启";
					break;
				case 7:
					temp = "恢复";
					break;
				case 8:
					temp = "结束";
					break;
				case 9:
					temp = "暂停";
					break;
			}
			return temp;
		}

		public int getData_type() {
			return data_type;
		}

		public void setData_type(int data_type) {
			this.data_type = data_type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		private String name;

		public int getOperate() {
			return operate;
		}

		public void setOperate(int operate) {
			this.operate = operate;
		}

		public long getData_id() {
			return data_id;
		}

		public void setData_id(long data_id) {
			this.data_id = data_id;
		}

		public int getRuninterval() {
			return runinterval;
		}

		public void setRuninterval(int runinterval) {
			this.runinterval = runinterval;
		}

		public String getCustom_content() {
			return custom_content;
		}

		public void setCustom_content(String custom_content) {
			this.custom_content = custom_content;
		}
	}
}
