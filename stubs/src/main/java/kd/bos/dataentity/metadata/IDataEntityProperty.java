/* Stand-in for the kd.bos platform: a property of a data entity's type. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

	String getName();

	/** The property's place in its type, from 0. */
	int getOrdinal();
}
