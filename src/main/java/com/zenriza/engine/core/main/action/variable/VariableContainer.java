/*
 * Keeps engine variables in a tree of containers addressed by slash-separated paths, plus per-name
 * numeric aggregates (count, sum, min, max) that roll up through every ancestor. Each container
 * shares its tree's root and builds its path from its parent's, so child a of the root has path
 * "a/" and its child b has "a/b/". Path lookups go through split and getContainer, which create
 * missing containers on the way. Non-core numeric variables get the container's listener, whose
 * changes flow through updateAggregate into this container's aggregates and then each parent's.
 * clear tears a subtree down and marks it disposed.
 */
package com.zenriza.engine.core.main.action.variable;

import com.zenriza.engine.core.common.VariablePublicationMode;
import com.zenriza.engine.core.common.objects2.Variable;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VariableContainer {
	long cumulVar = 0;

	long cumulStat = 0;

	long cumulAggr = 0;

	String containerName;

	String containerPath;

	private final Logger logger = LogManager.getLogger(VariableContainer.class);

	VariableContainer parent;

	public String getContainerPath() {
		return containerPath;
	}

	/**
	 * Child containers keyed by a single path segment, filled lazily by getContainer.
	 */
	Map<String, VariableContainer> containers = new ConcurrentHashMap<String, VariableContainer>();

	Map<String, Variable> variables = new ConcurrentHashMap<String, Variable>();

	/**
	 * Holds only the variables that were given the aggregate listener: numeric and not core.
	 */
	Map<String, Variable> numericVariables = new ConcurrentHashMap<String, Variable>();

	/**
	 * Shared by every container in the tree; absolute lookups and addVariable start from it.
	 */
	VariableContainer root;

	/**
	 * The parent must already have its root and path set, because both are read here.
	 */
	public VariableContainer(String name, VariableContainer parent) {
		this.containerName = name;
		this.parent = parent;
		if (parent == null)
			this.root = this;
		else
			this.root = parent.getRootContainer();
		if (parent != null)
			this.containerPath = parent.getContainerPath() + name + "/";
		else
			this.containerPath = "";
	}

	Object lock = new Object();

	/**
	 * Returns the key to report a variable under: null leaves the variable out, and an empty
	 * string uses the variable's name.
	 */
	public static interface Selector {
		public String selectReturnKey(Variable var);
	}

	public static interface Scaner {
		public void scan(Variable var) throws EngineExceptionI;
	}

	public static interface Evaluator {
		public String evaluate(String source) throws EngineExceptionI;
	}

	/**
	 * Walks this container, then every descendant. A descendant's entry replaces an earlier one
	 * with the same key, and the map values are the variables themselves.
	 */
	public Map<String, Variable> findAllVariable(Selector selector) {
		Map<String, Variable> map = new HashMap<String, Variable>();
		for (Variable var : variables.values()) {
			String key = selector.selectReturnKey(var);
			if ((key != null) && key.isEmpty())
				key = var.getName();

			if (key != null)
				map.put(key, var);
		}
		for (VariableContainer vc : containers.values()) {
			map.putAll(vc.findAllVariable(selector));
		}
		return map;
	}

	public void scanLocalVariable(Scaner scaner) throws EngineExceptionI {
		for (final Variable var : variables.values()) {
			scaner.scan(var);
		}
	}

	/**
	 * Depth first: local variables come before each child subtree, and an exception from the
	 * scanner ends the walk.
	 */
	public void scanAllVariable(Scaner scaner) throws EngineExceptionI {
		for (final Variable var : variables.values()) {
			scaner.scan(var);
		}
		for (VariableContainer vc : containers.values()) {
			vc.scanAllVariable(scaner);
		}
	}

	/**
	 * Looks only in this container. For example, a miss on CORE_HTTP_REQUEST_HEADER_accept retries
	 * CORE_HTTP_REQUEST_HEADER_ACCEPT.
	 */
	public Variable getLocalVariable(String name) {
		if (variables != null) {
			Variable v = variables.get(name);
			// HTTP request header variables may be stored under an upper-case name
			if (v == null) {
				if (name != null && name.startsWith("CORE_HTTP_REQUEST_HEADER_"))
					return variables.get(name.toUpperCase());
			}
			return v;
		}
		return null;
	}

	public VariableContainer getRootContainer() {
		return root;
	}

	/**
	 * With updateExeIfExists false, an existing variable under the same short name keeps its
	 * object and takes the new value. With true, the old variable is removed first and the new
	 * object is stored.
	 */
	private void addLocalVariable(Variable var, boolean updateExeIfExists) {
		Variable existsVar = null;
		if (!updateExeIfExists) {

			existsVar = variables.get(var.getShortName());

			if (existsVar != null) {
				if (existsVar.getVariablePublicationMode() == VariablePublicationMode.STATIC)
					existsVar.setOriginalSourceModified(true);
				existsVar.setValue(var.getValue());
				// Keeping the existing object means anyone holding it sees the new value, and it
				// keeps the listener it already has.
				var = existsVar;
			}
		} else {
			// Removing first takes the old value out of the aggregates, so the replacement is
			// counted only once.
			removeLocalVariable(var.getShortName());
		}
		variables.put(var.getShortName(), var);
		// Only non-core numeric variables get the listener, so only those feed the aggregates. An
		// existing variable has it already and has sent its new value, which setting the listener
		// again would send twice.
		if (var.isNumeric() && !var.isCore() && var != existsVar) {
			numericVariables.put(var.getShortName(), var);
			var.setVariableListener(variableListener);
		}
	}

	public void addVariable(Variable v) {
		addVariable(v, false);
	}

	/**
	 * Resolves the container from the root using the variable's full name minus its last segment,
	 * creating any that are missing. Where the variable lands therefore does not depend on which
	 * container this is called on.
	 */
	public void addVariable(Variable var, boolean updateExeIfExists) {
		VariableContainer container = getRootContainer().getVariableContainer(var.getName());
		if (container != null) {
			container.addLocalVariable(var, updateExeIfExists);
		}
	}

	/**
	 * Count, sum, min and max of the values reported under one short name, here and below. Once
	 * resetCurrent has run, current is a second aggregate that is fed each value's change since
	 * the last one recorded here.
	 */
	public class AggregateNumeric {

		AggregateNumeric current = null;

		public AggregateNumeric(String shortName, String type) {
			name = shortName;
			this.type = type;
		}

		public AggregateNumeric getCurrent() {
			if (current == null)
				return this;
			return current;
		}

		public void resetCurrent() {
			current = new AggregateNumeric(getName(), getType());
		}

		boolean isLeaf = false;

		String name;

		int count = 0;

		String type;

		long maxValue = 0;

		long minValue = 0;

		long sumValue = 0;

		boolean localIsSet = false;

		long localValue = 0;

		/**
		 * The delta is forwarded before localValue is overwritten. For example, with localValue 5,
		 * addValue(8) gives current 3, then this aggregate's count rises by 1 and its sum by 8.
		 */
		public void addValue(long addValue) {
			if (current != null) {
				current.addValue(addValue - localValue);
			}
			count++;
			sumValue += addValue;
			// The first value sets the minimum and the maximum, so 0 counts only when added.
			if (count == 1 || minValue > addValue)
				minValue = addValue;
			if (count == 1 || maxValue < addValue)
				maxValue = addValue;
			localValue = addValue;
			localIsSet = true;
		}

		/**
		 * Only count and sum go down here; min, max and localValue keep their values. current gets
		 * value minus localValue.
		 */
		public void removeValue(long value) {
			count--;
			sumValue -= value;
			if (current != null) {
				current.removeValue(value - localValue);
			}
		}

		public String getName() {
			return name;
		}

		public long getSum() {
			return sumValue;
		}

		/**
		 * Long division truncates: a sum of 7 over a count of 2 gives 3. With count 0 it throws
		 * ArithmeticException.
		 */
		public long getAvg() {
			return sumValue / count;
		}

		public int getCount() {
			return count;
		}

		public long getMin() {
			return minValue;
		}

		public long getMax() {
			return maxValue;
		}

		public String getType() {
			return type;
		}

		@Override
		public String toString() {
			return "AggregateNumeric [current=" + current + ", isLeaf=" + isLeaf + ", name=" + name + ", count=" + count + ", type=" + type + ", maxValue=" + maxValue + ", minValue=" + minValue
					+ ", sumValue=" + sumValue + ", localIsSet=" + localIsSet + ", localValue=" + localValue + "]";
		}

	}

	Map<String, AggregateNumeric> aggregates = new ConcurrentHashMap<String, AggregateNumeric>();

	/**
	 * A change is reported only when the variable's value is non-null. update true maps to mode 1,
	 * so the old value is taken out before the new one is added. isDisposed reads the container's
	 * flag, which clear sets.
	 */
	Variable.VariableListener variableListener = new Variable.VariableListener() {
		@Override
		public void variableChanged(Variable var, long value, long oldValue, boolean update) {
			if (var.getValue() != null)
				updateAggregate(var.getShortName(), var.getType(), value, oldValue, update ? 1 : 0);
		}

		@Override
		public boolean isDisposed() {
			return isDisposed;
		}
	};

	/**
	 * Updates the aggregate of a numeric variable and propagates the change to
	 * the parent containers.
	 * 
	 * @param name
	 * @param type
	 * @param value
	 * @param oldValue
	 * @param mode
	 *            0 - add, 1-update, 2-remove
	 */
	private void updateAggregate(String name, String type, long value, long oldValue, int mode) {
		boolean changed = false;
		// Only this container's aggregate map is locked. The parent call runs after the lock is
		// released, so a thread holds one container's lock at a time.
		synchronized (aggregates) {
			if (mode < 2) {
				AggregateNumeric aggr = aggregates.get(name);
				// A first value creates the aggregate even in update mode, because there is no old
				// value to take out.
				if (aggr == null) {
					aggr = new AggregateNumeric(name, type);
					aggr.addValue(value);
					aggregates.put(name, aggr);
					changed = true;
				} else {
					// An unchanged value leaves the aggregate alone and stops propagation to the
					// parents.
					if (value != oldValue) {
						if (mode == 1) {
							aggr.removeValue(oldValue);
						}
						aggr.addValue(value);
						changed = true;
					}
				}
			} else {
				AggregateNumeric aggr = aggregates.get(name);
				if (aggr != null) {
					aggr.removeValue(oldValue);
				}
				// Removal always propagates, even when this container had no aggregate for the
				// name.
				changed = true;
			}
		}
		// Propagation keeps the short name, so each ancestor combines its descendants' variables
		// of that name. For example, x added as 3 in a/b/ and as 4 in a/c/, in mode 0 with old
		// value 0, leaves a/ with count 2 and sum 7.
		if (changed) {
			if (parent != null) {
				parent.updateAggregate(name, type, value, oldValue, mode);
			}
		}
	}

	/**
	 * Drops one leading slash and splits on the rest. "/a/b/x" gives [a, b, x]; null, "" and "/"
	 * give an empty array. String.split drops trailing empty segments, so "a/b/" gives [a, b].
	 */
	private String[] split(String var) {
		if (var != null && var.length() > 0) {
			String internalVar = var;
			if (var.startsWith("/")) {
				if (var.length() <= 1)
					return new String[] {};
				internalVar = var.substring(1);
			}
			return internalVar.split("/");
		}
		return new String[] {};
	}

	/**
	 * Stop 0 walks every segment except the last, which names the variable.
	 */
	private VariableContainer getVariableContainer(String varPath) {
		String[] parts = split(varPath);
		return getContainer(parts, 0, 0);
	}

	/**
	 * Stop 1 walks every segment, so the whole path names a container.
	 */
	public VariableContainer getActionVariableContainer(String actPath) {
		String[] parts = split(actPath);
		return getContainer(parts, 0, 1);
	}

	/**
	 * Descends one segment per call, creating missing children atomically with computeIfAbsent,
	 * and stops once parts.length + stop <= index + 1. From the root, [a, b, x] with stop 0 stops
	 * at index 2 and returns a/b/.
	 */
	private VariableContainer getContainer(String[] parts, int index, int stop) {
		if ((parts.length + stop) <= (index + 1))
			return this;
		String localName = null;
		try {
			localName = parts[index];
		} catch (Exception e) {
			logger.warn("Error while getting container", e);
		}
		VariableContainer vc = null;
		vc = containers.computeIfAbsent(localName, n -> new VariableContainer(n, this));
		return vc.getContainer(parts, index + 1, stop);
	}

	public Variable getAbsolutVariable(String name) {
		return getRootContainer().getRelativeVariable(name);
	}

	/**
	 * Creates missing containers even when the variable is absent. The path needs at least one
	 * segment, because the last one is read as the variable's name.
	 */
	public Variable getRelativeVariable(String varName) {
		String[] parts = split(varName);
		VariableContainer container = getContainer(parts, 0, 0);
		if (container.variables != null)
			return container.getLocalVariable(parts[parts.length - 1]);
		else
			return null;
	}

	/**
	 * Keys like findAllVariable but covers only this container. A null selector keys every
	 * variable by its name.
	 */
	public Map<String, Variable> getAllCopiedLocalVariables(final Selector selector) {
		Map<String, Variable> map = new HashMap<String, Variable>();
		for (final Variable var : variables.values()) {
			String key = var.getName();
			if (selector != null) {
				key = selector.selectReturnKey(var);
				if ((key != null) && key.isEmpty())
					key = var.getName();
			}
			if (key != null)
				map.put(key, var);
		}
		return map;
	}

	/**
	 * Resets each aggregate's current so it collects only this round's changes. It then sets each
	 * local variable that has a source to the evaluated text; child containers are not evaluated.
	 * The snapshot fixes which variables are evaluated, even if others are added during the loop.
	 */
	public void evaluateAllVariable(Evaluator evaluator) throws EngineExceptionI {

		Collection<Variable> list = new ArrayList<Variable>(variables.values());
		if (aggregates.size() > 0) {
			for (AggregateNumeric aggr : aggregates.values()) {
				aggr.resetCurrent();
			}
		}
		for (final Variable var : list) {
			String varSource = var.getSource();
			if (varSource != null) {
				String varExpr = evaluator.evaluate(varSource);
				var.setValueOnly(varExpr, false);
			}
		}
	}

	public static interface AggregateSelector {
		public boolean select(VariableContainer var, AggregateNumeric aggreg);
	}

	/**
	 * Covers this container's aggregates, which already include descendants' values. A null
	 * selector keeps all of them.
	 */
	public Map<String, AggregateNumeric> aggregateNumeric(AggregateSelector selector) {
		Map<String, AggregateNumeric> map = new HashMap<String, AggregateNumeric>();
		for (AggregateNumeric aggr : aggregates.values()) {
			if (selector != null && !selector.select(this, aggr))
				continue;
			map.put(aggr.name, aggr);
		}
		return map;
	}

	public Map<String, Variable> getAllCopiedVariables(final Selector selector) {
		// Recursive
		Map<String, Variable> map = new HashMap<String, Variable>(getAllCopiedLocalVariables(selector));
		for (VariableContainer vc : containers.values()) {
			map.putAll(vc.getAllCopiedVariables(selector));
		}
		return map;
	}

	boolean isDisposed = false;

	/**
	 * Disposes depth first and only once. Afterwards isDisposed is true, so the listener reports
	 * disposed and a second call returns at once. Setting parent to null stops upward propagation.
	 */
	public void clear() throws Exception {
		if (isDisposed)
			return;
		for (Variable var : variables.values()) {
			var.clear();
		}
		variables.clear();
		numericVariables.clear();
		for (VariableContainer vc : containers.values()) {
			vc.clear();
		}
		containers.clear();
		parent = null;
		aggregates.clear();
		isDisposed = true;
		variableListener = null;
	}

	public void removeAbsolutVariable(String varName) {
		getRootContainer().removeRelativeVariable(varName);
	}

	/**
	 * Resolves the container like getRelativeVariable, creating missing ones, then removes the
	 * variable named by the last segment there.
	 */
	public void removeRelativeVariable(String varName) {
		String[] parts = split(varName);
		VariableContainer container = getContainer(parts, 0, 0);
		container.removeLocalVariable(parts[parts.length - 1]);
	}

	private void removeLocalVariable(String localName) {
		Variable old = variables.get(localName);
		// HTTP request header variables may be stored under an upper-case name
		if (old == null) {
			if (localName != null && localName.startsWith("CORE_HTTP_REQUEST_HEADER_")) {
				localName = localName.toUpperCase();
				old = variables.get(localName);
			}
		}
		if (old != null) {
			if (old.isNumeric()) {
				// Mode 2 takes the old value out of this container's aggregate and its ancestors',
				// under the short name that the listener adds it with.
				updateAggregate(old.getShortName(), null, 0, old.getLongValue(), 2);
			}
			// A failing clear is logged, and the variable is still removed.
			try {
				old.clear();
			} catch (Exception e) {
				logger.warn("Error on clear variable", e);
			}
		}
		variables.remove(localName);
		if (numericVariables != null)
			numericVariables.remove(localName);

	}

	/**
	 * Returns null and changes nothing when the name already exists and replace is false. A new
	 * variable is named containerPath + pName and stored through the private addLocalVariable; an
	 * existing one is updated in place.
	 */
	public Variable addLocalVariable(String pName, Object pValue, String pType, boolean isRealTimeReport, boolean isCumulative, boolean replace) {
		Variable var = getLocalVariable(pName);
		if (var != null && !replace)
			return null;

		String currentValue = null;
		String currentType = null;

		currentValue = (pValue != null) ? pValue.toString() : null;
		// The type falls back to the value's simple class name, then to String. For example, pType
		// null with the Integer 5 gives value "5" and type Integer.
		currentType = pType != null ? pType : pValue != null ? pValue.getClass().getSimpleName() : "String";
		if (var == null) {
			// addVar
			var = new Variable(containerPath + pName, currentValue, currentType, isRealTimeReport, isCumulative);
			addLocalVariable(var, false);
		} else {
			// setVar
			var.setValue(currentValue, isCumulative);

			var.setRealTimeReport(isRealTimeReport);
			var.setType(currentType);
		}
		return var;
	}

}
