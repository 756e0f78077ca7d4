/*
 * Calls the agent's API server about a user token: executeUserData fetches personal data, and
 * executeUserLoginCheck asks whether the token's login is still active. Both return an error code
 * string, where "" means success, and leave their results in instance fields read through
 * getUserData, isLogin and getResultData. Those fields keep values from earlier calls when a later
 * call fails. Results should therefore be read only after the matching execute call returned "".
 */
package com.peltetor.customize.kto.api;

import com.peltetor.common.json.simple.JSONValue;
import com.peltetor.common.util.JsonParse;
import com.peltetor.common.util.StrUtil;
import com.peltetor.framework.bean.AgentBean;
import com.peltetor.framework.config.AgentConfig;
import com.peltetor.sso.agt.ia.RequestServer;

import java.util.HashMap;

public class KtoApiUserService {
	/**
	 * 사용자 정보
	 */
	private String userData;

	/**
	 * 로그인 성공 유무
	 */
	private boolean loginFlag;
	
	/**
	 * 로그인 실패시 data값
	 */
	private String resultData;
	
	/**
	 * 사용자 정보 조회
	 * 
	 * @return
	 */
	public String getUserData() {
		return userData;
	}
	
	/**
	 * 로그인 성공 여부 
	 * @return
	 */
	public boolean isLogin() {
		return loginFlag;
	}
	
	/**
	 * 로그인 실패시 data값
	 * 
	 * @return
	 */
	public String getResultData() {
		return resultData;
	}

	/**
	 * 정보 조회 (개인정보)
	 * 
	 * @param pni_token
	 * @param local_ip
	 * @param challenge
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String executeUserData(String pni_token, String local_ip, String challenge) {
		String errorCode = "";		
		// Only the token and IP are checked here, and challenge is put into the request as given.
		if (pni_token == null || "".equals(pni_token) 
				|| local_ip == null || "".equals(local_ip)) {
			errorCode = "EA0002";
		} else {
			HashMap<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("pni_token", pni_token);
			reqMap.put("local_ip", local_ip);
			reqMap.put("challenge", challenge);
			
			String reqData = JSONValue.toJSONString(reqMap);
			if (reqData == null || "".equals(reqData)) {
				errorCode = "EA0006";
			} else {
				AgentBean agentBean = AgentConfig.getInstance().getAgentBean();
				if (agentBean != null) {
					// Same base URL as the token service, with the path /kto/user/info.
					String server_url = agentBean.getServer_api_url() + "/kto/user/info";
					RequestServer requestServer = new RequestServer();
					errorCode = requestServer.execute(reqData, server_url);
					
					if ("".equals(errorCode)) {
						// The raw response body is stored as the user data without parsing.
						this.userData = requestServer.getResponseData();
					}
				} else {
					errorCode = "EA0001";
				}
			}
		}
		return errorCode;
	}
	
	/**
	 * 로그인 상태 확인
	 * @param pni_token
	 * @return
	 */
	public String executeUserLoginCheck(String pni_token) {
		String errorCode = "";		
		if (pni_token == null || "".equals(pni_token)) {
			errorCode = "EA0002";
		} else {
		
			AgentBean agentBean = AgentConfig.getInstance().getAgentBean();
			if (agentBean != null) {
				String server_url = agentBean.getServer_api_url() + "/kto/login/check";
				RequestServer requestServer = new RequestServer();
				// The token itself is posted as the request body, with no JSON wrapping.
				errorCode = requestServer.execute(pni_token, server_url);
				
				if ("".equals(errorCode)) {
					String responseData = requestServer.getResponseData();
					// The response is read as a JSON object whose code entry decides the outcome
					// and whose data entry carries the failure detail.
					HashMap<String, Object> responseMap = JsonParse.parse(responseData);
					if (responseMap != null && !responseMap.isEmpty()) {
						String code = StrUtil.NVL(responseMap.get("code"));
						
						// SS0001 marks an active login, and any other code clears the flag and
						// keeps data for getResultData.
						if ("SS0001".equals(code)) {
							this.loginFlag = true;
						} else {
							this.loginFlag = false;
							this.resultData = StrUtil.NVL(responseMap.get("data"));
						}
					} else {
						// EA0007 covers an unparseable or empty response, and loginFlag and
						// resultData keep their earlier values in that case.
						errorCode = "EA0007";
					}
				}
			} else {
				errorCode = "EA0001";
			}			
		}
		
		return errorCode;
	}
}
