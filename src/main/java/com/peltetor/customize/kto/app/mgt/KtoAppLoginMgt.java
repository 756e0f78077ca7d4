/*
 * Turns an encrypted pni_data request parameter into a session challenge and redirects the browser
 * onward. Both handlers decrypt the parameter with the CalculateKey from KeyStorage and the
 * agent's encoding, then split the result on ^. The trailing seconds timestamp must be less than
 * 60 seconds older than now, and the first part is then stored as the session attribute challenge
 * before the redirect. Every failure records a code and ends in a single redirect to the
 * configured error URL with errorCode appended. CreateChallenge takes its target path from the
 * payload, and getChallenge takes it from configuration.
 */
package com.peltetor.customize.kto.app.mgt;

import com.peltetor.common.util.StrUtil;
import com.peltetor.framework.bean.AgentBean;
import com.peltetor.framework.config.AgentConfig;
import com.peltetor.sso.agt.cs.CipherBlock;
import com.peltetor.sso.agt.cs.key.KeyStorage;
import com.peltetor.sso.agt.cs.key.SecretKey;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class KtoAppLoginMgt {
	
	/**
	 * chllenge 생성
	 * 	 
	 * @param httpRequest
	 * @param httpResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	public void CreateChallenge(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException, IOException {
		String errorCode = "";
		AgentBean agentBean = AgentConfig.getInstance().getAgentBean();
		// Read before the null check so that even a missing agent config ends in a redirect, e.g.
		// context path plus ?errorCode=EA0001.
		String errorUrl = agentBean != null ? agentBean.getAgent_error_url() : "";

		// The session is created if absent so the challenge can be stored before redirecting.
		HttpSession httpSession = httpRequest.getSession(true);
		String pni_data = StrUtil.NVL(httpRequest.getParameter("pni_data"));
	
		if (!"".equals(pni_data)) {
			if (agentBean != null) {
				String encoding = agentBean.getEncoding();
				
				// The key is looked up by its class-name string, and a missing key gives EA0010.
				SecretKey calculateKey = (SecretKey)KeyStorage.getInstance().getKey("com.peltetor.sso.agt.cs.key.CalculateKey");
				if (calculateKey != null) {
					CipherBlock cipherBlock = new CipherBlock();
					String dec_pni_data = cipherBlock.decrypt(pni_data, encoding, calculateKey);

					if (dec_pni_data != null && !"".equals(dec_pni_data)) {
						// challenge + ^ + url + ^ + 초
						String[] parts = dec_pni_data.split("\\^");
						// A payload without exactly three parts gives EA0012.
						if (parts != null && parts.length == 3) {
							// Both values are whole seconds, e.g. payload abc^/main.jsp^1000 read
							// at second 1059 differs by 59 and is accepted, while at second 1060
							// it gives KEA001.
							long cur_timestamp = System.currentTimeMillis()/1000;
							long timestamp = StrUtil.NVLtlong(parts[2]);
							
							if (cur_timestamp - timestamp < 60) {
								httpSession.setAttribute("challenge", parts[0]);
								// The target is the context path plus the payload path, e.g. /app
								// + /main.jsp. errorCode stays empty here, so the error redirect
								// below is skipped.
								httpResponse.sendRedirect(httpRequest.getContextPath() + parts[1]);
							} else {
								errorCode = "KEA001";
							}
						} else {
							errorCode = "EA0012";
						}
					} else {
						// Decryption yielding null or an empty string is treated like a malformed
						// payload.
						errorCode = "EA0012";
					}
				} else {
					errorCode = "EA0010";
				}
			} else {
				errorCode = "EA0001";
			}
		} else {
			errorCode = "EA0002";
		}

		// Runs only when a branch above set a code; none of those branches has redirected yet, so
		// this is the single redirect.
		if (!"".equals(errorCode)) {
			// e.g. context /app, error URL /error.jsp and code EA0002 give
			// /app/error.jsp?errorCode=EA0002.
			httpResponse.sendRedirect(httpRequest.getContextPath() + errorUrl + "?errorCode=" + errorCode);
		}
	}
	
	/**
	 * chllenge 생성
	 * 	 
	 * @param httpRequest
	 * @param httpResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	public void getChallenge(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException, IOException {
		String errorCode = "";
		AgentBean agentBean = AgentConfig.getInstance().getAgentBean();
		String errorUrl = agentBean != null ? agentBean.getAgent_error_url() : "";

		HttpSession httpSession = httpRequest.getSession(true);
		String pni_data = StrUtil.NVL(httpRequest.getParameter("pni_data"));
	
		if (!"".equals(pni_data)) {
			if (agentBean != null) {
				String encoding = agentBean.getEncoding();
				
				SecretKey calculateKey = (SecretKey)KeyStorage.getInstance().getKey("com.peltetor.sso.agt.cs.key.CalculateKey");
				if (calculateKey != null) {
					CipherBlock cipherBlock = new CipherBlock();
					String dec_pni_data = cipherBlock.decrypt(pni_data, encoding, calculateKey);

					if (dec_pni_data != null && !"".equals(dec_pni_data)) {
						// challenge + ^ + 초
						String[] parts = dec_pni_data.split("\\^");
						// Unlike CreateChallenge, this handler expects two parts (else EA0012) and
						// always redirects to the configured process URL.
						if (parts != null && parts.length == 2) {
							long cur_timestamp = System.currentTimeMillis()/1000;
							// The timestamp is the second part here, e.g. abc^1000 stores
							// challenge abc if read before second 1060.
							long timestamp = StrUtil.NVLtlong(parts[1]);
							
							if (cur_timestamp - timestamp < 60) {
								httpSession.setAttribute("challenge", parts[0]);
								// The target comes from the agent configuration rather than from
								// the payload.
								httpResponse.sendRedirect(httpRequest.getContextPath() + agentBean.getAgent_proc_url());
							} else {
								errorCode = "KEA001";
							}
						} else {
							errorCode = "EA0012";
						}
					} else {
						errorCode = "EA0012";
					}
				} else {
					errorCode = "EA0010";
				}
			} else {
				errorCode = "EA0001";
			}
		} else {
			// EA0002 means the pni_data parameter is missing or empty.
			errorCode = "EA0002";
		}

		if (!"".equals(errorCode)) {
			httpResponse.sendRedirect(httpRequest.getContextPath() + errorUrl + "?errorCode=" + errorCode);
		}
	}
}
