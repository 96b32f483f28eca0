package com.i2.ds.solution.edesign.lcm;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The XDItemHT class can be used to encapsulate an XDItem object and provide easier access to the data.
 * Instead of working with column indices and XDValue objects, you can work with database names and Java primitives.
 */
public class XDItemHT {
	
	private XDItem _xditem;
    private Vector _actionListeners;
    private Vector _listKeys;

    /**
     * XDItemHT(com.i2.explore.xdapi.XDItem _xditem):
     * this method receives as the parameter an XDItem, and intializes a
     * few local variables
     */
    public XDItemHT(XDItem _xditem) throws XDException {
        this._xditem = _xditem;
        _actionListeners = new Vector();
        _listKeys = new Vector();
        for (int i = 0; i < this._xditem.getNumberOfColumns(); i++){
            _listKeys.add(this._xditem.getColumnDBName(i));
        }
    }

    private int version () { 
        return 34; 
    }

    public XDItem getXDItem() {
        return _xditem;
    }

    /**
     * setXDItem(com.i2.explore.xdapi.XDItem _xditem):
     * used to set a local variable '_xditem' to a new XDItem
     */
    public void setXDItem(XDItem _xditem) throws XDException {
        this._xditem = _xditem;
        _listKeys.clear();
        for (int i = 0; i < this._xditem.getNumberOfColumns(); i++){
            _listKeys.add(this._xditem.getColumnDBName(i));
        }
    }
    /**
     * revertValue(int icol):
     * may be used to restore the value of a particular column to the value that was in the 
     * database before the XDItemHT was retrieved or last updated. After this operation, the 
     * XDItemHT contains the same value that it did when it was retrieved or updated.
     */
    private void revertValue(int icol) throws XDException {
        icol = _getIndexesCol(icol);
        String key= getKey(icol);
        if (isPointer(key)){
            XDObject oldptr= getPointer(key);
            _xditem.revertValue(icol);
            if (oldptr == getPointer(key)){
                return;
            }
        }else{ 
            XDValue oldval= getValue(key);
            _xditem.revertValue(icol);
             if (oldval == getValue(key)){
                 return;
             }
        }
        _fireActionPerformed(new ActionEvent(new Object(), 0,key));
    }
    /**
     * copyValues(com.i2.explore.xdapi.XDItem _xditem):
     * copies the members of the passed XDItem, and puts them in
     * the class members of this item.
     */
    public void copyValues(XDItem _xditem) throws XDException {
        XDItemHT xditemHT= new XDItemHT(_xditem);
        String key= null;
        for(Enumeration e= keys().elements(); e.hasMoreElements();) {
            key= (String)e.nextElement();
            // copy the values with keys in this instance from the parameter xditemHT
            // as node _xditem passed by the user may be partial
            if (xditemHT.keys().contains(key)){
                if (isPointer(key)){
                    put(key,xditemHT.getPointer(key));
                }else{
                    put(key,xditemHT.getValue(key));
                }
            }
        }
    }
    /**
     * keys():returns a vector of all keys.
     */
    public Vector keys(){
        return (Vector) _listKeys.clone();
    }
    /**
     * values(): returns a vector of all values.
     */
    public Vector values() throws XDException {
        Vector values= new Vector();
        String key= null;
        for (int i = 0; i< len(); i++){
            key= getKey(i);
            if (isPointer(key))
                values.add(getPointer(key));
            else
            values.add(getValue(key));
        }
        return values;
    }
    /**
     * isPrimaryKey(int col): returns true if the given column 
     * is a primary key
     */
    private boolean isPrimaryKey(int col) throws XDException {
        boolean result;
        col= _getIndexesCol(col);
        XDFormProperty _xdfProp= _xditem.getXDFormProperty(col);
        result = _xdfProp.isPrimaryKey();
        return result;
        }

    /**
     * isMandatory(int col): returns true if the given column 
     * is a mandatory key
     */
    private boolean isMandatory(int col) throws XDException {
        boolean result;
        col= _getIndexesCol(col);
        XDFormProperty _xdfProp= _xditem.getXDFormProperty(col);
        result= _xdfProp.isRequired();
        return result;
    }
    private boolean isNumeric(int icol) throws XDException {
        icol = _getIndexesCol(icol);
        XDDataTypeENC _xdpType= _xditem.getColumnType(icol);
        return ((_xdpType == XDDataTypeENC.FLOAT) || (_xdpType == XDDataTypeENC.INTEGER));
    }

    /**
     * getPrimaryKeys(): analyzes all keys and returns a vector containing 
     * the keys that are designated as primary keys
     */
    private Vector getPrimaryKeys() throws XDException {
        Vector vPkeys= new Vector();
        String key= null;
        for(Enumeration e= keys().elements(); e.hasMoreElements();) {
            key= (String)e.nextElement();
            if (isPrimaryKey(getCol(key))) {
                vPkeys.add(key);
            }
        }
            return vPkeys;
        }

    /**
     * getMandatoryKeys(): analyzes all keys and returns a vector 
     * containing the keys that are designated as mandatory keys
     */
    public Vector getMandatoryKeys() throws XDException {
        Vector vMkeys= new Vector();
        String key= null;
        for(Enumeration e= keys().elements(); e.hasMoreElements();) {
            key= (String)e.nextElement();
            if (isMandatory(getCol(key))) {
                    vMkeys.add(key);
            }
        }
        return vMkeys;
    }
    private void addActionListener(ActionListener pal) {
        _actionListeners.add(pal);
    }
    private String getKey(int icol) { 
        String key= null;
        if (0 <= icol && icol < len()){
            key= (String) _listKeys.elementAt(icol);
        }
        return key; 
    }

    /**
     * getCol(String):
     * call this method to return the column number when the key
     * is passed as a parameter.
     */
    public int getCol(String key) { 
        int icol= -1;
        if (_listKeys.contains(key)){
            icol= _listKeys.indexOf(key);
        }
        return icol;        
    }
    private String getKeyLabel(int icol) throws XDException { 
        icol= _getIndexesCol(icol);
        return _xditem.getColumnLabel(icol);        
    }


    private String getStorageUOMValue(String key) throws XDException {
        // Get the column number for this key
        int ncol= getCol(key);
        // Get the XDFormProperty represented by this key
        XDFormProperty xdfProp= _xditem.getXDFormProperty(ncol);
        // Convert this XDValue's value to the storage UOM
        XDUOM luomStorage= xdfProp.getStorageXDUOM();
        return xdfProp.getDisplayXDUOM().convertStringValue(luomStorage, getValue(key).getString());
    }

    /**
     * isChildOf(String):
     * use this method to check to see if the item is a child of a named class.
     */
    public boolean isChildOf(String dbname) throws XDException {
        boolean result = false;
        XDClass xditembaseclass = _xditem.getXDForm().getBaseXDClass();
        XDClass[] parents = xditembaseclass.getParentPath();
        for (int i = 0; i< parents.length; i++){
            if (dbname.equals(parents[i].getDBName())){
                result=true;
                break;
            }
        }
        return result;
    }

    private void _fireActionPerformed(ActionEvent ae) {
        for(Enumeration e = _actionListeners.elements(); e.hasMoreElements();) {
            ActionListener al = (ActionListener)e.nextElement();
            al.actionPerformed(ae);
        }
    }
    private int _getIndexesCol(int icol){
        return icol;
    }
    private int _getIndexesCol(String strkey){
        return getCol(strkey);
    }
    private boolean isPointer(String key) throws XDException {
        int ncol= getCol(key);
        return _xditem.getColumnType(ncol) == XDDataTypeENC.POINTER;
    }

    /**
    * getPointer(String key):
    * if the column is not a pointer, null is returned
    */
    public XDObject getPointer(String key) throws XDException {
        XDObject pointer= null;
        if (isPointer(key)){
            int col= getCol(key);
            pointer = _xditem.getPointerValue(col);  
        }
        return pointer;
    }
    public XDValue getValue(String key) throws XDException {
        XDValue _xdvalue= null;
        if (!isPointer(key)){
            int col= getCol(key);
            _xdvalue = _xditem.getXDValue(col);
        }
        return _xdvalue;
    }
    public void setNull(String key)  throws XDException{
        XDValue _xdvalNull= new XDValue();
        _xdvalNull.setNull();
        put(key,_xdvalNull);
    }
    public void put(String key, XDObject pointerValue) throws XDException {
        int col= getCol(key);
        if (pointerValue != getPointer(key)) {
            _xditem.setPointerValue(col, pointerValue);
            _fireActionPerformed(new ActionEvent(new Object(), 0,key));
        }
    }
    public void put(String key, XDValue value) throws XDException {
        log("put method");

        int col= getCol(key);
        log("col is:");
        log(String.valueOf(col));
        XDValue current= getValue(key);
        log("a");

        if (value != current) {
            _xditem.setXDValue(col, value);
            _fireActionPerformed(new ActionEvent(new Object(), 0,key));
        }
        log("b");

    }
    public void put(String key, int value) throws XDException {
        put(key,new XDValue(value));
    }
    public void put(String key, String value) throws XDException {
        put(key,new XDValue(value));
    }
    public void put(String key, boolean value) throws XDException {
        put(key,new XDValue(value));
    }
    public int len() {
        return _listKeys.size();
    }
    public String toString() {
        log("127 XDItem: " + _xditem);
        String key= null;
        Hashtable hashtest = new Hashtable();
        String strODS = null, strLabel = null;

        try {
            for(int i = 0; i < len(); i++) {
                key= getKey(i);
            if (isPointer(key)) {
                log("if - start");
                strLabel = _xditem.getColumnLabel(i);
                hashtest.put(strLabel, getPointer(key));
                log("if - end");
            }else{
                log("else - start");

                log(key);
                if (0 == "SPD_REFRESH_CF_DATA".compareTo(key)){
                    log("if");
                    getValue(key);
                }
                log("else - end");
            }
        }
        log("PRG07");
        log(hashtest.toString());
        Enumeration enames = hashtest.keys();
        String strName = "";
        Object objValue = "";
        String description = "";

        while (enames.hasMoreElements()) {
            log("PRG08");

            strName = (String)enames.nextElement();
            strODS = "  " + strName;
            strODS += " = ";
            objValue = hashtest.get(strName);
            strODS += objValue;
            log(strODS);
            description += strODS + "\n";
        }

        return description;
       } catch (XDException xdex) {
            return "";
        }
    }

    public void log(Object o){
        if(null != o){
            System.out.println(o);
        }   
    }
}
