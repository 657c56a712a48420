// Working replacement for the zbar barcode library: the codes found by the last scan.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;

public class SymbolSet implements Iterable<Symbol> {
	final ArrayList<Symbol> symbols = new ArrayList<Symbol>();

	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
