package host;

import com.i2.explore.xdapi.XDDatabase;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPtr;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Example host: does what the data server does for one edit. It loads the data file into the
 * stand-in, creates the custom function from its class name, calls its hooks in the server's order
 * on one instance, then prints every stored object and each message published on the topic
 * timanager.
 *
 * DATAFILE FUNCTIONCLASS insert CLASS [PROP=VALUE ...]
 * DATAFILE FUNCTIONCLASS modify CLASS ID [PROP=VALUE ...]
 * DATAFILE FUNCTIONCLASS delete CLASS ID
 */
public class ExampleHost {
	public static void main(String[] args) throws Exception {
		run(args);
		System.exit(0);
	}

	/** Runs one edit and returns the function instance that took it. */
	public static XDCFDefaultEdit run(String[] args) throws Exception {
		XDDatabase db = XDDatabase.load(args[0]);
		XDCFConnection conn = new XDCFConnection(db, args[3]);
		XDCFDefaultEdit function = (XDCFDefaultEdit) Class.forName(args[1]).getDeclaredConstructor().newInstance();

		Context context = new InitialContext();
		TopicConnection topicConnection = ((TopicConnectionFactory) context.lookup("weblogic.jms.ConnectionFactory")).createTopicConnection();
		TopicSession session = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		TopicSubscriber subscriber = session.createSubscriber((Topic) context.lookup("timanager"));
		topicConnection.start();

		String operation = args[2];
		XDItem oldItem = operation.equals("insert") ? null : stored(conn, args[3], args[4]);
		XDItem newItem = operation.equals("delete") ? null : operation.equals("modify") ? stored(conn, args[3], args[4]) : newItem(conn, args[3]);
		for (int i = operation.equals("insert") ? 4 : 5; i < args.length; i++) {
			String[] propertyValue = args[i].split("=", 2);
			newItem.setStringValue(newItem.getXDForm().getXDFormPropertyByDBName(propertyValue[0]), propertyValue[1]);
		}
		try {
			if (operation.equals("insert")) {
				function.beforeInsert(conn, newItem);
				function.beforeDBInsert(conn, newItem);
				write(newItem);
				function.afterDBInsert(conn, newItem);
			} else if (operation.equals("modify")) {
				function.beforeDBModify(conn, oldItem, newItem);
				write(newItem);
				function.afterDBModify(conn, oldItem, newItem);
			} else {
				function.beforeDelete(conn, oldItem, null);
				oldItem.setEditOperation(XDEditOperationENC.DELETE);
				write(oldItem);
				function.afterDBDelete(conn, oldItem, null);
			}
		} catch (XDException e) {
			System.out.println("XDException: " + e.getMessage());
		}

		System.out.println("--- stored objects");
		db.print(System.out);
		System.out.println("--- messages on timanager");
		for (Message m; (m = subscriber.receive(300)) != null;)
			System.out.println(((TextMessage) m).getText());
		topicConnection.close();
		return function;
	}

	public static XDItem newItem(XDCFConnection conn, String className) {
		XDItemSet set = conn.getXDClassByDBName(className).getDefaultXDForm().getXDItemSet();
		return set.getXDItem(set.insertRowAtEnd());
	}

	/** The stored object of the class with that id, as an item of the class's default form. */
	public static XDItem stored(XDCFConnection conn, String className, String id) {
		XDForm form = conn.getXDClassByDBName(className).getDefaultXDForm();
		form.setObjectIDProperty(new XDPtr(id));
		form.getXDItemSet().executeQuery();
		return form.getXDItemSet().getXDItem(0);
	}

	private static void write(XDItem item) {
		if (!item.executeEdit())
			System.out.println("edit refused: " + item.getEditMessage());
	}
}
