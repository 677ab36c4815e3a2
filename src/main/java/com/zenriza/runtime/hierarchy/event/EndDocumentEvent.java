/*
 * Hierarchy event marking the end of the document.
 */
package com.zenriza.runtime.hierarchy.event;

import com.zenriza.runtime.hierarchy.HierarchyEvent;

public class EndDocumentEvent extends HierarchyEvent {

}
