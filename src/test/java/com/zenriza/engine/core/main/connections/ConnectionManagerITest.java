/*
 * Exercises ConnectionManagerI with several threads racing to create the runtime data source, and
 * with actions of mixed certification. The h2 helper opens a named in-memory H2 database and wraps
 * it as a RuntimeConnection whose close ignores the commit flag. DefaultRuntimeDataSource receives
 * that helper as its factory. In the race, the first thread that finds no data source sleeps, sets
 * one and calls unlockAll, and the other threads must see that data source instead of building
 * their own, so exactly one is built.
 */
package com.zenriza.engine.core.main.connections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;
import com.zenriza.engine.core.main.connections.impl.DefaultRuntimeDataSource;

class ConnectionManagerITest {

	/** A connection over an in-memory H2 database, as the engine's JDBC container gives one. */
	static RuntimeConnection<Connection> h2(String name) {
		try {
			// Each name opens its own database, so connections a and b below are separate.
			Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + name);
			return new RuntimeConnection<>() {
				public int close(boolean commitBeforeClose) throws EngineExceptionI {
					try {
						connection.close();
						return 0;
					} catch (SQLException e) {
						// The checked SQLException is wrapped in the engine exception that close
						// declares.
						throw new EngineExceptionI(e);
					}
				}

				public Connection getUnderlyingConnection() {
					return connection;
				}
			};
		} catch (SQLException e) {
			// h2 declares no checked exception, so a failure to open becomes an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	@Test
	void dataSourceIsBuiltOnceForSeveralThreads() throws Exception {
		ConnectionManagerI manager = new ConnectionManagerI(null, "C", "RDBMS");
		AtomicInteger built = new AtomicInteger();
		CountDownLatch start = new CountDownLatch(1);
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<RuntimeDatasource<?>>> results = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			results.add(pool.submit(() -> {
				// All four tasks wait on the latch so that they reach hasRuntimeDataSource at the
				// same moment.
				start.await();
				if (!manager.hasRuntimeDataSource()) {
					built.incrementAndGet();
					// The sleep widens the window in which another thread could also find no data
					// source.
					Thread.sleep(100);
					manager.setRuntimeDataSource(new DefaultRuntimeDataSource<Connection>(ConnectionManagerITest::h2));
					// Called right after the data source is set, so the threads that waited see
					// it.
					manager.unlockAll();
				}
				return manager.getRuntimeDataSource();
			}));
		}
		start.countDown();
		for (Future<RuntimeDatasource<?>> result : results)
			assertSame(result.get(10, TimeUnit.SECONDS), manager.getRuntimeDataSource());
		pool.shutdown();
		assertEquals(1, built.get());

		@SuppressWarnings("unchecked")
		RuntimeDatasource<Connection> dataSource = (RuntimeDatasource<Connection>) manager.getRuntimeDataSource();
		Connection a = dataSource.getConnection("a").getUnderlyingConnection();
		// Asking again for the same name gives the same connection.
		assertSame(a, dataSource.getConnection("a").getUnderlyingConnection());
		Connection b = dataSource.getConnection("b").getUnderlyingConnection();
		// Closes every connection handed out, whatever its name.
		manager.closeAllConnections(true);
		assertTrue(a.isClosed() && b.isClosed());
	}

	@Test
	void certifiedAndUncertifiedActionsDoNotMix() throws Exception {
		ConnectionManagerI manager = new ConnectionManagerI(null, "C", "RDBMS");
		manager.addCertifiedObject(true);
		manager.addCertifiedObject(true);
		// Once certified actions share the connection, an uncertified one is refused.
		Exception e = assertThrows(Exception.class, () -> manager.addCertifiedObject(false));
		assertEquals("Certified and uncertified actions cannot share the connection C", e.getMessage());
	}
}
