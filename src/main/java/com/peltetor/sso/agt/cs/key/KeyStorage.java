/*
 * Builds a name-to-key map once, when the class loads. It holds a SecretKey under the CalculateKey
 * name only when agent.properties gave a non-empty calculate_key and calculate_iv. Callers look
 * the key up by that name and cast the result.
 */
package com.peltetor.sso.agt.cs.key;

import com.peltetor.common.util.StrUtil;
import com.peltetor.framework.bean.AgentBean;
import com.peltetor.framework.config.AgentConfig;

import java.util.HashMap;

/**
 * Keys by name. CalculateKey is read from calculate_key and calculate_iv (hex) in agent.properties.
 */
public class KeyStorage {
	private static final KeyStorage instance = new KeyStorage();

	private HashMap<String, Object> keys = new HashMap<String, Object>();

	private KeyStorage() {
		AgentBean agentBean = AgentConfig.getInstance().getAgentBean();
		// NVL turns a missing property into "". A missing value and an empty one both leave the
		// map empty, so getKey returns null.
		if (agentBean != null && !"".equals(StrUtil.NVL(agentBean.getCalculate_key()))
				&& !"".equals(StrUtil.NVL(agentBean.getCalculate_iv()))) {
			keys.put("com.peltetor.sso.agt.cs.key.CalculateKey",
					new SecretKey(toBytes(agentBean.getCalculate_key()), toBytes(agentBean.getCalculate_iv())));
		}
	}

	public static KeyStorage getInstance() {
		return instance;
	}

	/**
	 * 이름으로 키 조회, 없으면 null
	 * 
	 * @param name
	 * @return
	 */
	public Object getKey(String name) {
		return keys.get(name);
	}

	/**
	 * Each pair of hex digits makes one byte, so "0aff" gives {10, (byte)255}. A trailing odd
	 * digit is dropped.
	 */
	private static byte[] toBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i=0; i<bytes.length; i++) {
			bytes[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
