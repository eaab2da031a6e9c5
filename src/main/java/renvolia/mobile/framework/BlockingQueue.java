/*
 * Unbounded FIFO guarded by the _items monitor: enqueue appends and wakes all waiters, while
 * dequeue waits in a loop until the vector is non-empty, then removes and returns the oldest item.
 */
package renvolia.mobile.framework;

import java.util.Vector;

/**
 * A first-in first-out queue whose dequeue waits until an item arrives.
 */
public class BlockingQueue {

	private Vector _items = new Vector();

	public BlockingQueue() {
	}

	public void enqueue(Object item) throws InterruptedException {
		synchronized (_items) {
			_items.addElement(item);
			_items.notifyAll();
		}
	}

	public Object dequeue() throws InterruptedException {
		synchronized (_items) {
			while (_items.size() == 0)
				_items.wait();
			Object item = _items.elementAt(0);
			_items.removeElementAt(0);
			return item;
		}
	}
}
