package ome.util;

import org.hibernate.id.enhanced.TableGenerator;

/** Hands out ids from a row of a table, as the @GenericGenerator parameters name it. */
public class TableIdGenerator extends TableGenerator {
}
