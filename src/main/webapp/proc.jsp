<%@ page contentType="text/plain; charset=UTF-8" import="com.peltetor.customize.kto.api.*" %><%
String user_id = request.getParameter("user_id");
String user_nm = request.getParameter("user_nm");
String user_data = request.getParameter("user_data");
String local_ip = request.getRemoteAddr();
String challenge = (String)session.getAttribute("challenge");

KtoApiTokenService tokenService = new KtoApiTokenService();
String errorCode = user_nm != null && user_data != null
		? tokenService.createToken(user_id, user_nm, user_data, local_ip, challenge)
		: tokenService.createToken(user_id, local_ip, challenge);
out.println("createToken: [" + errorCode + "] " + tokenService.getPni_token());

KtoApiUserService userService = new KtoApiUserService();
errorCode = userService.executeUserData(tokenService.getPni_token(), local_ip, challenge);
out.println("executeUserData: [" + errorCode + "] " + userService.getUserData());

errorCode = userService.executeUserLoginCheck(tokenService.getPni_token());
out.println("executeUserLoginCheck: [" + errorCode + "] " + userService.isLogin() + " " + userService.getResultData());
%>
