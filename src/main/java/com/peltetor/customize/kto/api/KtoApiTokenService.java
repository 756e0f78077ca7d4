/*
 * Requests a token from the agent's configured API server and keeps the response body on the
 * instance for getPni_token. Both createToken overloads follow the same path: check that every
 * argument is non-null and non-empty, serialize the arguments to JSON, look up the AgentBean, and
 * post the JSON through RequestServer to the token-create endpoint. Each returns an error code
 * string, where an empty string means success. The token is stored only on success, so callers
 * should read it only after a createToken call returned "".
 */
package com.peltetor.customize.kto.api;

import com.peltetor.common.json.simple.JSONValue;
import com.peltetor.framework.bean.AgentBean;
import com.peltetor.framework.config.AgentConfig;
import com.peltetor.sso.agt.ia.RequestServer;

import java.util.HashMap;

public class KtoApiTokenService {
	/**
	 * token 값
	 */
	private String pni_token;

	/**
	 * token 값 조회
	 * 
	 * @return 
	 */
	public String getPni_token() {
		return pni_token;
	}

	/**
	 * token 값 생성
	 * 
	 * @param user_id
	 * @param local_ip
	 * @param challenge
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String createToken(String user_id, String local_ip, String challenge) {
		// An empty string is the success value, and each failure branch below replaces it with a
		// code.
		String errorCode = "";		
		if (user_id == null || "".equals(user_id)
				|| local_ip == null || "".equals(local_ip)
				|| challenge == null || "".equals(challenge)) {
			// EA0002 is returned for any missing or empty argument, before any request is built.
			errorCode = "EA0002";
		} else {
			HashMap<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("user_id", user_id);
			reqMap.put("local_ip", local_ip);
			reqMap.put("challenge", challenge);
			
			// A null or empty serialization result is reported as EA0006 rather than sent.
			String reqData = JSONValue.toJSONString(reqMap);
			if (reqData == null || "".equals(reqData)) {
				errorCode = "EA0006";
			} else {
				AgentBean agentBean = AgentConfig.getInstance().getAgentBean();
				if (agentBean != null) {
					// The endpoint is the configured API base plus a fixed path, e.g. a base of
					// /api gives /api/kto/token/create.
					String server_url = agentBean.getServer_api_url() + "/kto/token/create";
					RequestServer requestServer = new RequestServer();
					errorCode = requestServer.execute(reqData, server_url);
					
					// The code from execute decides success, and on "" the raw response body
					// becomes the token without any parsing.
					if ("".equals(errorCode)) {
						this.pni_token = requestServer.getResponseData();
					}
				} else {
					// EA0001 means no agent configuration is available.
					errorCode = "EA0001";
				}
			}
		}
		return errorCode;
	}

	/**
	 * token 값 생성
	 * 
	 * @param user_id
	 * @param user_nm
	 * @param user_data
	 * @param local_ip
	 * @param challenge
	 * @return 
	 */
	@SuppressWarnings("unchecked")
	public String createToken(String user_id, String user_nm, String user_data, String local_ip, String challenge) {
		// Same flow as the three-argument overload, with user_nm and user_data added to the JSON;
		// all five values must be non-empty and the same endpoint is called.
		String errorCode = "";		
		if (user_id == null || "".equals(user_id)
				|| user_nm == null || "".equals(user_nm)
				|| user_data == null || "".equals(user_data)
				|| local_ip == null || "".equals(local_ip)
				|| challenge == null || "".equals(challenge)) {
			errorCode = "EA0002";
		} else {
			HashMap<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("user_id", user_id);
			reqMap.put("user_nm", user_nm);
			reqMap.put("user_data", user_data);
			reqMap.put("local_ip", local_ip);
			reqMap.put("challenge", challenge);
			
			String reqData = JSONValue.toJSONString(reqMap);
			if (reqData == null || "".equals(reqData)) {
				errorCode = "EA0006";
			} else {
				AgentBean agentBean = AgentConfig.getInstance().getAgentBean();
				if (agentBean != null) {
					String server_url = agentBean.getServer_api_url() + "/kto/token/create";
					RequestServer requestServer = new RequestServer();
					errorCode = requestServer.execute(reqData, server_url);
					
					if ("".equals(errorCode)) {
						this.pni_token = requestServer.getResponseData();
					}
				} else {
					errorCode = "EA0001";
				}
			}
		}
		return errorCode;
	}
}
