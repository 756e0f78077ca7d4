package com.peltetor.framework.bean;

import java.util.Properties;

/**
 * agent.properties 의 설정 값
 */
public class AgentBean {
	/**
	 * API 서버 URL
	 */
	private String server_api_url;

	/**
	 * 오류 페이지 URL
	 */
	private String agent_error_url;

	/**
	 * 처리 페이지 URL
	 */
	private String agent_proc_url;

	/**
	 * pni_data 문자셋
	 */
	private String encoding;

	/**
	 * CalculateKey 의 AES 키 (hex)
	 */
	private String calculate_key;

	/**
	 * CalculateKey 의 IV (hex)
	 */
	private String calculate_iv;

	/**
	 * A missing key stays null, and values are kept as written, unchecked. KeyStorage treats an
	 * empty or missing calculate_key or calculate_iv as no CalculateKey at all.
	 */
	public AgentBean(Properties properties) {
		this.server_api_url = properties.getProperty("server_api_url");
		this.agent_error_url = properties.getProperty("agent_error_url");
		this.agent_proc_url = properties.getProperty("agent_proc_url");
		this.encoding = properties.getProperty("encoding");
		this.calculate_key = properties.getProperty("calculate_key");
		this.calculate_iv = properties.getProperty("calculate_iv");
	}

	public String getServer_api_url() {
		return server_api_url;
	}

	public String getAgent_error_url() {
		return agent_error_url;
	}

	public String getAgent_proc_url() {
		return agent_proc_url;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getCalculate_key() {
		return calculate_key;
	}

	public String getCalculate_iv() {
		return calculate_iv;
	}
}
