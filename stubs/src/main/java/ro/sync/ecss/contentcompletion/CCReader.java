// Stand-in for the absent core library: reads the schema information that Author content completion uses.
package ro.sync.ecss.contentcompletion;

/**
 * Reader of the schema information for content completion.
 */
public class CCReader {
}
