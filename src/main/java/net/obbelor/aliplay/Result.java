package net.obbelor.aliplay;

/**
 * Alipay's answer to a payment, read for the screens: resultStatus is the code's meaning with the
 * code, e.g. "支付成功(9000)"; isSignOk tells that the answer carries success="true" and the order it
 * names is signed with the merchant key.
 */
public class Result {
	public boolean isSignOk;
	public String resultStatus;
	private String rawResult;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		PayResult payResult = new PayResult(rawResult);
		String code = payResult.getResultStatus();
		resultStatus = getStatusText(code) + "(" + code + ")";
		isSignOk = checkSign(payResult.getResult());
	}

	private String getStatusText(String code) {
		if ("9000".equals(code))
			return "支付成功";
		if ("8000".equals(code))
			return "正在处理中";
		if ("4000".equals(code))
			return "订单支付失败";
		if ("6001".equals(code))
			return "用户中途取消";
		if ("6002".equals(code))
			return "网络连接出错";
		return "支付失败";
	}

	/** The signed order "content&sign="..."&sign_type=.." followed by success="true". */
	private boolean checkSign(String result) {
		if (result == null || result.indexOf("success=\"true\"") < 0)
			return false;
		int signAt = result.indexOf("&sign=\"");
		if (signAt < 0)
			return false;
		String content = result.substring(0, signAt);
		int start = signAt + "&sign=\"".length();
		int end = result.indexOf("\"", start);
		if (end < 0)
			return false;
		return result.substring(start, end).equals(AliPayReqTools.sign(content));
	}
}
