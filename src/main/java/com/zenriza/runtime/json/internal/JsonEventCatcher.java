package com.zenriza.runtime.json.internal;

import com.zenriza.runtime.json.JSonEvent;
import com.zenriza.runtime.json.JsonEventReader;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Objects;

/**
 * Walks a JSON event stream and passes to a handler only the events of the container whose path
 * matches the given expression.
 */
public class JsonEventCatcher {

    JsonEventReader jer;

    public JsonEventCatcher(JsonEventReader jer) {
        this.jer = jer;
    }

    /**
     * Path made of a stack of segments; a "*" segment in the compared path matches any segment.
     * 
     */
    static class Path {

    	public Path(){}
    	
    	public Path(String initial) {
    		// "/a/b".split gives a leading empty segment, so an expression starting with "/" also
    		// pushes an empty string first.
    		for (String p : initial.split("/")) {
    			add(p);
    		}
    	}
    	
        /* We use an ArrayDeque to store the path, we directly push a new element when starting
         * an element, and remove it at the end of the element.
         */
        Deque<String> stack = new ArrayDeque<>();

        void add(String path) {
            stack.push(path);
        }

        void remove() {
            if (!stack.isEmpty())
                stack.pop();
        }

        boolean isEmpty() {
            return stack.isEmpty();
        }

        @Override
        public int hashCode() {
            // The hash uses the segments exactly, while equals treats "*" as a wildcard, so two
            // equal paths may hash differently; do not use Path as a hash key relying on
            // wildcards.
            return Objects.hash(stack);
        }

        @Override
        public boolean equals(Object obj) {
        	if (obj instanceof Path == false)
        		return false;
        	
        	Path p = (Path)obj;
        	if (p.stack.size()!=stack.size())
        		return false;
        	
        	Iterator<String> ifirst = stack.iterator();
        	Iterator<String> iother = p.stack.iterator();
        	
        	while (ifirst.hasNext()) {
        		// The size check above guarantees the other iterator has as many elements, so
        		// next() cannot run out.
        		String other = iother.next();
        		String first = ifirst.next();
        		// Only the argument path's "*" is a wildcard; a "*" in this path matches only a
        		// literal "*".
        		if (!other.equals("*") && !first.equals(other))
        			return false;
        	}
        	return true;
        }

        @Override
        public String toString() {
	        String ret = "";
	        // The deque is pushed at the head, so descending order yields root first, e.g. pushes
	        // a then b print "/a/b".
	        Iterator<String> i = stack.descendingIterator();
	        while (i.hasNext()) {
	        	String val = i.next();
	        	ret += "/"+val;
	        }
	        return ret;
        }
    }

    public interface JsonEventHandler {

        public void handleEvent(JSonEvent evt) throws Exception;

        public void handleEnd() throws Exception;

        public void handleStart() throws Exception;

    }

    public boolean read(JsonEventHandler handler, String expression) throws Exception {
        
        Path path = new Path(expression);
        Path currentPath = new Path();

        Deque<JSonEvent> container = new ArrayDeque<>();

        // Previous item
        JSonEvent previous = null;

        // Indicate the evt needs to be emited to listener
        boolean pump = false;


        while (jer.hasNext()) {
            JSonEvent evt = jer.readNext();

            switch (evt.getType()) {
                case START_ARRAY:
                case START_OBJECT:

                    // Check if last evt was a member

                    if (previous!=null && previous.getType() == JSonEvent.Type.MEMBER) {
                        // Containers under a member take the member name; array items and the root
                        // take the fixed segment "e".
                        currentPath.add(previous.getName());
                    }
                    else {
                        currentPath.add("e");
                    }

                    // The path to listen the start has been met, execute the runnable
                    if (currentPath.equals(path)) {
                        handler.handleStart();
                        // The start event itself is emitted by the pump check at the end of this
                        // iteration, after handleStart.
                        pump = true;
                    }
                    container.push(evt);
                    break;
                case END_ARRAY:
                case END_OBJECT:
                    // Remove this from the container stack, we got to its end
                    container.pop();

                    // Close the listener and stop to emit events
                    if (currentPath.equals(path)) {
                        // The end event is sent here because pump is cleared before the check at
                        // the bottom of the loop.
                        handler.handleEvent(evt);
                        handler.handleEnd();
                        pump = false;
                    }

                    // The path is popped only after the comparison so the closing container is
                    // matched at the same depth it opened at.
                    currentPath.remove();
                    break;
                case MEMBER:
                    break;
                case STRING:
                case VALUE:
                    // A bare scalar at the top level is delivered as a complete start, event, end
                    // sequence only for the expression "*".
                    if (currentPath.isEmpty() && expression.equals("*")) {
                        handler.handleStart();
                        handler.handleEvent(evt);
                        handler.handleEnd();
                    }
                    break;
            }
            previous = evt;
            if (pump) {
                handler.handleEvent(evt);
            }
        }
		// nothing tells whether the path was met: this always returns false.
		return false;
    }

}
