/*
 * Round-trips the engine's exchange objects through their map forms. Each test builds a map, wraps
 * it in a SessionDataExchange, EngineScheduleDetail, Variable or DTO, and expects toMap to give
 * back an equal map. The map helper turns alternating keys and values into a HashMap, and cron
 * builds a fresh full schedule map on each call so that two separate instances can be compared.
 * Other checks cover a missing port, the printed schedule text, a list of schedule details read
 * more than once, and the JSON utility's conversion of a SessionDto to generic maps and back.
 */
package com.zenriza.engine.core.common.objects2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.zenriza.engine.core.UtilsService;
import com.zenriza.engine.core.common.VariablePublicationMode;
import com.zenriza.engine.core.rest.dto.execute.SessionDto;
import com.zenriza.engine.core.rest.dto.execute.VariableDto;
import com.zenriza.engine.core.rest.dto.schedule.PurgeRulesDto;
import com.zenriza.engine.core.rest.dto.schedule.ScheduleDto;

class ExchangeObjectsTest {

	/**
	 * Keys sit at even positions, each followed by its value. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	@Test
	void sessionRoundTrip() {
		Map<String, Object> session = map("beginDate", new Date(1000), "endDate", new Date(2000), "status", 2, "message", "ok",
				"name", "load", "id", "42", "iter", 1, "logType", "db", "logName", "log", "logClassName", "cls",
				"engineHost", "localhost", "enginePort", 42000, "configuration", "dev", "guestHost", "g", "launchMode", "web",
				"executionMode", "memory", "parentSessionId", "41", "parentSessionIter", 3, "version", "1",
				"launchUser", "me", "firstFailedActionId", "a1", "deliveryId", "d1", "processId", "p1");
		// Every field must survive with its type, whether Date, Integer or String.
		assertEquals(session, new SessionDataExchange(session).toMap());
	}

	static Map<String, Object> cron() {
		return map("cronExpression", "0 0 * * * ?", "executionType", 1, "repeatCount", 0, "repeatInterval", 0L,
				"startTime", new Date(1000), "jobName", "job", "triggerName", "trigger", "sessionName", "load",
				"deliveryName", "deliv", "scheduleName", "nightly", "configuration", "dev", "host", "localhost", "port", 42000,
				"mapParameters", map("P", "v"), "logLevel", "100");
	}

	@Test
	void scheduleDetailsRoundTrip() {
		assertEquals(cron(), new EngineScheduleDetail(cron()).toMap());
		// A simple repeating schedule with no cron expression, host or port.
		Map<String, Object> simple = map("executionType", 2, "repeatCount", 5, "repeatInterval", 60000L, "startTime", new Date(0),
				"endTime", new Date(5000), "sessionName", "load");
		EngineScheduleDetail detail = new EngineScheduleDetail(simple);
		assertEquals(simple, detail.toMap());
		// An absent port stays null rather than becoming 0.
		assertNull(detail.getPort());

		ScheduleDto dto = new ScheduleDto(new EngineScheduleDetail(cron()));
		assertEquals("0 0 * * * ?", dto.getCronExpression());
		assertEquals(42000, dto.getPort());
		// A DTO rebuilt from a DTO map gives the same map again, both with and without a port.
		assertEquals(dto.toMap(), new ScheduleDto(dto.toMap()).toMap());
		ScheduleDto noPort = new ScheduleDto(detail);
		assertNull(noPort.getPort());
		assertEquals(noPort.toMap(), new ScheduleDto(noPort.toMap()).toMap());

		String printed = new EngineScheduleDetail(cron()).printString();
		// The second argument prints the whole text if the assertion fails.
		assertTrue(printed.contains("Cron expression:   '0 0 * * * ?'"), printed);
		assertTrue(printed.contains("Memory Mode") && printed.contains("Remote Port : 42000"), printed);
		assertTrue(detail.printString().contains("Repeat count :      5"));
	}

	@Test
	void scheduleListReadsTwice() {
		// Built from two schedule maps. The checks below read the list by index, by for-each and
		// by stream, and expect the same two elements each time.
		List<IEngineScheduleDetail> list = EngineScheduleDetail.getEngineScheduleDetailList(List.of(cron(), cron()));
		assertEquals(2, list.size());
		IEngineScheduleDetail first = list.get(0);
		assertEquals("nightly", first.getScheduleName());
		// Reading the same index twice returns the same object.
		assertSame(first, list.get(0));
		int count = 0;
		for (IEngineScheduleDetail each : list)
			count += each.getPort();
		assertEquals(2, list.size());
		// Both ports are 42000, so the sum over two elements is 84000.
		assertEquals(84000, count);
		assertEquals(84000, list.stream().mapToInt(IEngineScheduleDetail::getPort).sum());
	}

	@Test
	void variablesRoundTrip() {
		Variable variable = new Variable("S/A/N", "5", "Integer", true, true);
		variable.setValue("7", true);
		variable.setMode(VariablePublicationMode.STATIC);
		Map<String, Object> map = variable.toMap();
		// After 5 the value is set to 7 with the second flag true, so the cumulative value is 5 +
		// 7 = 12.
		assertEquals(12, map.get("cumulativeValue"));
		assertEquals("STATIC", map.get("variablePublicationMode"));
		// The mode is stored by its enum name, and a Variable rebuilt from the map reproduces it.
		assertEquals(map, new Variable(map).toMap());

		VariableDto dto = new VariableDto(map);
		assertEquals(VariablePublicationMode.STATIC, dto.getVariablePublicationMode());
		assertEquals(dto.toMap(), new VariableDto(dto.toMap()).toMap());
		// The map from VariableDto is accepted by Variable as well.
		assertEquals(map, new Variable(dto.toMap()).toMap());
	}

	@Test
	void purgeRulesRoundTrip() {
		Map<String, Object> filters = new LinkedHashMap<>();
		filters.put("a", map("filter", "LOAD_%"));
		// Entry b has no filter, so the list below keeps only the filters of a and c. Their order
		// relies on the LinkedHashMap insertion order surviving the DTO.
		filters.put("b", map());
		filters.put("c", map("filter", "X"));
		Map<String, Object> rules = map("purgeSessionName", filters, "purgeStatusList", List.of(1, 2), "currentRuntime", "rt",
				"nbSessions", 10, "untilDate", new Date(5), "host", "h", "port", 1);
		PurgeRulesDto dto = new PurgeRulesDto(rules);
		Map<String, Object> map = dto.toMap();
		assertEquals(map, new PurgeRulesDto(map).toMap());
		assertEquals(List.of("LOAD_%", "X"), ((Map<?, ?>) map.get("purgeSessionName")).values().stream()
				.map(m -> ((Map<?, ?>) m).get("filter")).filter(f -> f != null).toList());
	}

	@Test
	void sessionDtoThroughGenericMaps() throws Exception {
		SessionDto dto = new SessionDto();
		dto.setLogLevel(100);
		dto.setSessionName("load");
		dto.setVariables(Map.of("V", "1"));
		// The DTO goes to generic maps and back, and converting the result again must give an
		// equal generic object.
		Object map = UtilsService.getJsonUtils().createGenericalObjectWithRealObject(dto);
		SessionDto back = (SessionDto) UtilsService.getJsonUtils().createRealObjectWithGenericalObject(map, SessionDto.class);
		assertEquals(map, UtilsService.getJsonUtils().createGenericalObjectWithRealObject(back));
		assertEquals(Map.of("V", "1"), back.getVariables());
	}
}
