/*
 * Runs the token and user services against the stub API server on port 18090. The server is
 * started before each test and stopped after it. The stub's token map is static, so tokens outlive
 * a single test. Each call is checked by its return code: "" for success, an EA code for a
 * failure.
 */
package com.peltetor.customize.kto.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.KtoApiServer;

class KtoApiServiceTest {
	private HttpServer server;
	/**
	 * Only the stub's static token map carries over from test to test.
	 */
	private final KtoApiTokenService tokenService = new KtoApiTokenService();
	private final KtoApiUserService userService = new KtoApiUserService();

	@BeforeEach
	void start() throws Exception {
		server = KtoApiServer.start(18090);
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	void createTokenInBothForms() {
		assertEquals("", tokenService.createToken("user1", "10.0.0.1", "ch"));
		String token = tokenService.getPni_token();
		assertEquals("", tokenService.createToken("user1", "name", "data", "10.0.0.1", "ch"));
		// The five-argument form yields a new token, so it must differ from the first one.
		assertNotEquals(token, tokenService.getPni_token());
	}

	@Test
	void userDataHoldsTheUserId() {
		tokenService.createToken("user2", "name", "data", "10.0.0.1", "ch");
		assertEquals("", userService.executeUserData(tokenService.getPni_token(), "10.0.0.1", "ch"));
		assertTrue(userService.getUserData().contains("\"user_id\":\"user2\""));
	}

	@Test
	void loginCheckOfAKnownToken() {
		tokenService.createToken("user3", "10.0.0.1", "ch");
		assertEquals("", userService.executeUserLoginCheck(tokenService.getPni_token()));
		assertTrue(userService.isLogin());
	}

	@Test
	void errors() {
		// An empty local_ip is expected to give EA0002, although the stub only refuses a missing
		// one.
		assertEquals("EA0002", tokenService.createToken("user4", "", "ch"));
		// The stub answers 200 with code SE0001 for an unknown token, so the call succeeds. The
		// failure shows only through isLogin and getResultData.
		assertEquals("", userService.executeUserLoginCheck("unknown"));
		assertFalse(userService.isLogin());
		assertEquals("unknown token", userService.getResultData());
		tokenService.createToken("user4", "10.0.0.1", "ch");
		// The stub answers 403 when local_ip differs from the one given at creation; the test
		// expects this as EA0004.
		assertEquals("EA0004", userService.executeUserData(tokenService.getPni_token(), "10.0.0.2", "ch"));
		// Once the server is stopped the connection fails, and the test expects EA0003.
		server.stop(0);
		assertEquals("EA0003", tokenService.createToken("user4", "10.0.0.1", "ch"));
	}
}
