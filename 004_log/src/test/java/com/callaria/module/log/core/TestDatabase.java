package com.callaria.module.log.core;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import org.h2.tools.RunScript;

import com.callaria.module.log.common.DbUtil;

/**
 * Points log-core at one H2 database in Oracle mode for the test JVM and runs the shipped schema on it once.
 */
public final class TestDatabase {

	/**
	 * Guards against running the schema twice in one JVM; create is synchronized for the same
	 * reason.
	 */
	private static boolean created;

	public static synchronized void create() throws Exception {
		if (created)
			return;
		File conf = File.createTempFile("database", ".properties");
		conf.deleteOnExit();
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
		// closes.
		Files.write(conf.toPath(), ("driverClassName=org.h2.Driver\nurl=jdbc:h2:mem:logcore;MODE=Oracle;DB_CLOSE_DELAY=-1\n"
				+ "username=sa\npassword=\n").getBytes(StandardCharsets.ISO_8859_1));
		// Set before the first DbUtil.getConnection.
		System.setProperty("platform.module.log.dbConfFile", conf.getPath());
		try (Connection conn = DbUtil.getConnection();
				Reader schema = new InputStreamReader(TestDatabase.class.getResourceAsStream("/log-schema.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(conn, schema);
		}
		// Set only after the schema ran, so a failure lets a later call try again.
		created = true;
	}
}
