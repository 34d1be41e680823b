/* Stand-in for the kd.bos platform: the rows a query or an SQL statement returns. */
package kd.bos.algo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, AutoCloseable {

	private List<Row> rows;

	public DataSet(List<Row> rows) {
		this.rows = rows;
	}

	@Override
	public Iterator<Row> iterator() {
		return rows.iterator();
	}

	/** Releases the rows; a closed set has none. */
	@Override
	public void close() {
		rows = Collections.emptyList();
	}
}
