/*
 * Calls the KtoAppService servlet directly with a mocked request, session and response. pni_data
 * is encrypted with the CalculateKey from KeyStorage, mirroring how CipherBlock decrypts it. This
 * means agent.properties with calculate_key and calculate_iv must be on the test classpath. A
 * payload is caret-separated: the challenge, then a redirect path for spCreateChallenge, then the
 * Unix time in seconds. The tests check which challenge goes into the session and where the
 * response redirects.
 */
package com.peltetor.customize.kto.app;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.peltetor.sso.agt.cs.key.KeyStorage;
import com.peltetor.sso.agt.cs.key.SecretKey;

import java.io.IOException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class KtoAppServiceTest {
	private final KtoAppService servlet = new KtoAppService();
	private final HttpSession session = mock(HttpSession.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);

	private HttpServletRequest request(String pname, String pni_data) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("pname")).thenReturn(pname);
		when(request.getParameter("pni_data")).thenReturn(pni_data);
		// Every request in a test returns the same session mock, so verify counts add up across
		// calls.
		when(request.getSession(true)).thenReturn(session);
		// Redirect targets are asserted with this /ctx prefix.
		when(request.getContextPath()).thenReturn("/ctx");
		return request;
	}

	private static String encrypt(String text) throws Exception {
		// If agent.properties lacks the key settings, this is null and every test that encrypts
		// fails with a NullPointerException.
		SecretKey key = (SecretKey)KeyStorage.getInstance().getKey("com.peltetor.sso.agt.cs.key.CalculateKey");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getKey(), "AES"), new IvParameterSpec(key.getIv()));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	private static long now() {
		// Payload times are in seconds, so now() - 60 is a minute old.
		return System.currentTimeMillis() / 1000;
	}

	@Test
	void createChallengeKeepsItAndRedirectsToThePayloadUrl() throws Exception {
		// For "ch1^/main.jsp^time" the middle field becomes the redirect path under the context
		// path.
		servlet.doGet(request("spCreateChallenge", encrypt("ch1^/main.jsp^" + now())), response);
		verify(session).setAttribute("challenge", "ch1");
		verify(response).sendRedirect("/ctx/main.jsp");
	}

	@Test
	void getChallengeWithoutPnameKeepsItAndRedirectsToProc() throws Exception {
		servlet.doPost(request(null, encrypt("ch2^" + now())), response);
		verify(session).setAttribute("challenge", "ch2");
		verify(response).sendRedirect("/ctx/proc.jsp");
	}

	@Test
	void errorsRedirectToTheErrorPage() throws Exception {
		servlet.doGet(request("spGetChallenge", null), response);
		verify(response).sendRedirect("/ctx/error.jsp?errorCode=EA0002");
		// This call and the next two must each redirect with EA0012, which times(3) counts. The
		// cases are pni_data not built by encrypt(), a create payload with no path, and a get
		// payload with an extra path field.
		servlet.doGet(request("spGetChallenge", "bm90IGNpcGhlciB0ZXh0"), response);
		servlet.doGet(request("spCreateChallenge", encrypt("ch4^" + now())), response);
		servlet.doGet(request("spGetChallenge", encrypt("ch4^/main.jsp^" + now())), response);
		verify(response, times(3)).sendRedirect("/ctx/error.jsp?errorCode=EA0012");
		// A payload time 60 seconds old is expected to give KEA001, and the challenge must not be
		// kept.
		servlet.doGet(request("spCreateChallenge", encrypt("ch3^/main.jsp^" + (now() - 60))), response);
		verify(response).sendRedirect("/ctx/error.jsp?errorCode=KEA001");
		verify(session, never()).setAttribute("challenge", "ch3");

		HttpServletResponse other = mock(HttpServletResponse.class);
		// Even when a public spOther method exists, that pname leaves the response untouched: no
		// redirect, not even to the error page.
		new KtoAppService() {
			public void spOther(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.sendRedirect("/other");
			}
		}.doGet(request("spOther", null), other);
		verifyNoInteractions(other);

		// When sendRedirect throws IOException, doGet is expected to wrap it in a
		// ServletException.
		doThrow(new IOException("closed")).when(other).sendRedirect(anyString());
		assertThrows(ServletException.class, () -> servlet.doGet(request("spGetChallenge", null), other));
	}
}
