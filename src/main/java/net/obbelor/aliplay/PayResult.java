package net.obbelor.aliplay;

/**
 * Alipay's answer to a payment, "resultStatus={..};memo={..};result={..}", split into its parts.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/** The text between "key={" and its closing brace, or null when the key is missing. */
	private String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start;
		if (rawResult.startsWith(prefix))
			start = prefix.length();
		else if (rawResult.indexOf(";" + prefix) >= 0)
			start = rawResult.indexOf(";" + prefix) + 1 + prefix.length();
		else
			return null;
		int end = rawResult.indexOf("};", start);
		if (end < 0)
			end = rawResult.lastIndexOf("}");
		return rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
