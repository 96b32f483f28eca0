package com.i2.ds.solution.edesign.timanager;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Wraps one XDClass's result form and its helper search form. initSearch or initSearchDBName must
 * run before criteria are set, and executeQuery must run before fetch.
 */
public class SrchOperation {
    private XDCFConnection connection = null;

    private XDClass baseClass;
    private XDItemSet items;
    private String formType = "DEFAULT";
    private XDFormProperty[] searchProps;
    private XDFormProperty[] resultProps;
    public XDForm searchForm;
    private XDForm resultForm;

    public int numRows;

    public SrchOperation(XDCFConnection con) {
        connection = con;
    }

    /**
     * Sets the connection used for the search
     */
    public void setConnection(XDCFConnection connection) throws XDException {

        try {
            // A null argument is rejected and the connection already held stays in place.
            if (connection == null) {

                throw new XDException("Connection is null in SetConnection");
            }
            this.connection = connection;

        } catch (Throwable e) {
            // Every failure, including the XDException raised above, is logged and rethrown as a
            // new XDException built from its toString text.
            this.log(e.toString());
            e.printStackTrace();
            throw new XDException(e.toString());
        }
    }

    /**
     * @param classDBNameStr The classDBNameStr of the class
     * @throws XDException Thrown if there is an exception while initializing
     */
    public void initSearchDBName(String classDBNameStr) throws XDException {
        try {
            // Any lookup failure for the DB name is wrapped by the handler below.
            initSearch(connection.getXDClassByDBName(classDBNameStr));
        } catch (Throwable e) {
            this.log(e.toString());
            e.printStackTrace();
            throw new XDException(e.toString());
        }

    }

    /**
     * @param bClass This method looks up the result and search XDForms and
     *               their XDFormProperty objects for the specified XDClass object
     * @throws XDException Thrown if there is an exception while initializing
     */
    public void initSearch(XDClass bClass) throws XDException {
        // Each lookup result is checked in turn, so a failed init may leave the earlier fields set
        // and the later ones still holding their previous values.
        try {
            // initializes the object
            this.baseClass = bClass;

            // get the result form
            this.resultForm = this.baseClass.getXDFormByName(this.formType);

            if (this.resultForm == null) {
                throw new XDException("result form is null in initSearch");

            }

            this.resultProps = this.resultForm.getXDFormProperties();
            if (this.resultProps == null) {
                throw new XDException("result properties is null in initSearch");

            }

            // get the search form
            this.searchForm = this.resultForm.getHelperXDForm();

            if (this.searchForm == null) {
                throw new XDException("search form is null in initSearch");

            }

            // get the search form properties
            this.searchProps = this.searchForm.getXDFormProperties();
            if (this.searchProps == null) {
                throw new XDException("search properties is null in initSearch");

            }
        } catch (Throwable e) {
            this.log(e.toString());
            e.printStackTrace();
            throw new XDException(e.toString());
        }

    }

    /**
     * @param propDBName DB name of the search property
     * @param pkDBName   DB names of the pointed primary keys
     * @param value      values to set
     * @throws XDException Thrown if there is an exception while initializing
     */
    public void setSearchCriteriaDBName2(String propDBName, String[] pkDBName, XDValue[] value) throws XDException {
        try {
            // Runs before initSearch leaves searchProps null, which fails here and is reported as
            // an XDException.
            for (int i = 0; i < this.searchProps.length; ++i) {
                XDFormProperty searchProp = this.searchProps[i];
                if (searchProp.isPointer()) {
                    XDProperty[] pks = searchProp.getPointedPrimaryKeys();
                    if (searchProp.getDBName().equals(propDBName)) {
                        // Every key whose name matches pkDBName[k] gets value[k], so value needs
                        // one entry per name.
                        for (int k = 0; k < pkDBName.length; k++)
                            for (int j = 0; j < pks.length; j++)
                                if (((XDFormProperty) pks[j]).getDBName().equals(pkDBName[k].toString()))
                                    ((XDFormProperty) pks[j]).setXDValue(value[k]);
                        return;
                    }
                } else {
                    if (searchProp.getDBName().equals(propDBName)) {
                        // A plain property takes only value[0].
                        searchProp.setXDValue(value[0]);
                        return;
                    }

                }
            }

            throw new XDException("Cannot found property :" + propDBName);

        } catch (Throwable e) {
            this.log(e.toString());
            e.printStackTrace();
            throw new XDException(e.toString());
        }
    }


    /**
     * @param propDBName DB name of the search property
     * @param pkDBName   DB names of the pointed primary keys
     * @param value      literal string values to set
     * @throws XDException Thrown if there is an exception while initializing
     */
    void setSearchCriteriaDBName1(String propDBName, String[] pkDBName, String[] value) throws XDException {
        try {
            for (int i = 0; i < this.searchProps.length; ++i) {
                XDFormProperty searchProp = this.searchProps[i];
                if (searchProp.isPointer()) {
                    XDProperty[] pks = searchProp.getPointedPrimaryKeys();

                    if (searchProp.getDBName().equals(propDBName)) {
                        // Every key whose name matches pkDBName[k] gets value[k], so value needs
                        // one entry per name.
                        for (int k = 0; k < pkDBName.length; k++)
                            for (int j = 0; j < pks.length; j++)
                                if (((XDFormProperty) pks[j]).getDBName().equals(pkDBName[k].toString()))
                                    ((XDFormProperty) pks[j]).setLiteralStringValue(value[k]);

                        // Returns once the pointer property matches, even when no key name
                        // matched.
                        return;
                    }
                } else {
                    if (searchProp.getDBName().equals(propDBName)) {
                        searchProp.setLiteralStringValue(value[0]);
                        return;
                    }

                }
            }
            throw new XDException("Cannot found property :" + propDBName);

        } catch (Throwable e) {
            this.log(e.toString());
            e.printStackTrace();
            throw new XDException(e.toString());

        }
    }

    /**
     * Execute the XDItemSet query
     */
    void executeQuery()
            throws XDException {
        // Each call replaces the item set, so indexes given to fetch refer to the latest query.
        try {

            // gets the result XDItemSet
            this.items = this.resultForm.getXDItemSet();
            // executes the query
            this.numRows = this.items.executeQuery();

        } catch (Throwable e) {
            this.log(e.toString());
            e.printStackTrace();
            throw new XDException(e.toString());
        }

    }

    /**
     * Return the XDItem at index of the items XDItemSet
     */
    XDItem fetch(int index) throws XDException {

        // Calling this before executeQuery leaves items null, which is reported as an XDException.
        try {

            // return the XDItem at given index
            return this.items.getXDItem(index);
        } catch (Throwable e) {
            this.log(e.toString());
            e.printStackTrace();
            throw new XDException(e.toString());
        }

    }

    /**
     * Write a string out to the server log
     */
    public void log(String text) throws XDException {
        // Send the data to the server log
        if (text != null) {
            // Null text is skipped without writing anything.
            this.connection.writeToServerLog(text);
        }
    }


}
