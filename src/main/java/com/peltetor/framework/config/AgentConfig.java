package com.peltetor.framework.config;

import com.peltetor.framework.bean.AgentBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads agent.properties from the classpath once. The bean stays null when the file can't be read.
 */
public class AgentConfig {
	/**
	 * Built once, when the class is first used.
	 */
	private static final AgentConfig instance = new AgentConfig();

	/**
	 * 설정 값
	 */
	private AgentBean agentBean;

	/**
	 * A missing file leaves the bean null with no message. A read error is only printed, and it
	 * also leaves the bean null.
	 */
	private AgentConfig() {
		try (InputStream in = AgentConfig.class.getResourceAsStream("/agent.properties")) {
			if (in != null) {
				Properties properties = new Properties();
				properties.load(in);
				agentBean = new AgentBean(properties);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static AgentConfig getInstance() {
		return instance;
	}

	public AgentBean getAgentBean() {
		return agentBean;
	}
}
