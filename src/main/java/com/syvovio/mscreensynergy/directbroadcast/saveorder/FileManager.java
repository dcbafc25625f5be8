/*
 * Saves the list of programme orders to one file under external storage with Java serialization
 * and loads it back into LANTvControl.hwOrderList, dropping orders whose start date has passed. A
 * single shared instance is created lazily under a lock. saveHwOrder copies the items and writes
 * them, and readHwOrderToMemory reads them back through a reader that accepts only the ArrayList
 * and SaveOrderItem classes.
 */
package com.syvovio.mscreensynergy.directbroadcast.saveorder;

import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.mainui.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileManager {

    //单例模式
    private static FileManager instance = null;
    private static Object lock = new Object();
    /**
     * Returns the same object on every call; the null test outside the lock skips locking once the
     * instance exists.
     */
    public static FileManager getInstance()	{
        if(instance == null) {
            synchronized (lock) {
                if(instance == null)
                    instance = new FileManager();
            }
        }
        return instance;
    }

    private FileManager(){

    }

    public boolean saveHwOrder(List<SaveOrderItem> HwOrderList){
        List<SaveOrderItem> savePreList = new ArrayList<SaveOrderItem>();
        // readHwOrderToMemory builds the same path, so the two must stay equal.
        final String saveOrderPath = MainActivity.OUT_STORAGE_PATH+"saveorder.txt";
        int size = HwOrderList.size();
        for(int i = 0; i < size; i++){
            // The copies carry every field except alertCode, so saved orders always reload with
            // alertCode -1.
            SaveOrderItem item = new SaveOrderItem();
            item.setChannelIndex(HwOrderList.get(i).getChannelIndex());
            item.setChannelName(HwOrderList.get(i).getChannelName());
            item.setChannelLogPath(HwOrderList.get(i).getChannelLogPath());
            item.setProgrammeName(HwOrderList.get(i).getProgrammeName());
            item.setStartDate(HwOrderList.get(i).getStartDate());
            item.setStartProTime(HwOrderList.get(i).getStartProTime());
            item.setDeviceUUID(HwOrderList.get(i).getDeviceUUID());
            savePreList.add(item);
        }
        //保存到文件
        boolean res = FileManager.getInstance().save(savePreList, saveOrderPath);
        System.out.println("=====saveHwOrder===结果："+res);
        return res;
    }

    @SuppressWarnings("unchecked")
    public void readHwOrderToMemory(){
        final String saveOrderPath = MainActivity.OUT_STORAGE_PATH+"saveorder.txt";
        Object object = null;
        System.out.println("-----------readHwOrder-开始----------");

        //从文件中读取预约列表
        List<SaveOrderItem> savePreList = null;
        object = (List<SaveOrderItem>)FileManager.getInstance().read(saveOrderPath);
        if(object != null)
            savePreList = (List<SaveOrderItem>)object;
        // If the file is missing or unreadable, read gives null and hwOrderList is left as it was,
        // not cleared.
        if(savePreList == null)
            savePreList = new ArrayList<SaveOrderItem>();
        else{
            LANTvControl.hwOrderList.clear();
            int size = savePreList.size();
            for(int i = 0; i < size; i++){
                // Only orders that have not expired are kept; a date that cannot be parsed counts
                // as not expired.
                if(!isSholdDeleteOrder(savePreList.get(i).getStartDate())){
                    LANTvControl.hwOrderList.add(savePreList.get(i));
                }
            }
        }
        System.out.println("-----------readHwOrder--结束---------");
    }

    /**
     * Returns true when the start date lies before today's date; the time of day plays no part.
     */
    private boolean isSholdDeleteOrder(String startDate){
        boolean res = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //开始日期
            Date date= sdf.parse(startDate);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(date);
            int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);

            //现在
            Calendar calendar = Calendar.getInstance();
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);

            //计算间隔的天数，跨年时按年份比较
            int startYear = startCalendar.get(Calendar.YEAR);
            int nowYear = calendar.get(Calendar.YEAR);
            // Across years only the year difference counts: a start year one below now gives -1
            // and the order is dropped whatever the days. In the same year, start day 40 against
            // today 41 gives -1, while 41 against 41 gives 0 and the order is kept.
            int between_days = (startYear != nowYear) ? startYear - nowYear : startDay - nowDay;

            if(between_days<0){//过期了，需要删除订购信息
                res = true;
            }
        } catch (ParseException e) {
            // A date not in yyyy-MM-dd form leaves res false, so the order survives.
            e.printStackTrace();
        }
        return res;
    }

    //保存
    private boolean save(Object obj, String path) {
        boolean saved = false;
        File f = new File(path);
        // The old file is removed first, so a failed create or write leaves no earlier list to
        // fall back on.
        if (f.exists())
            f.delete();
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return saved;
        }

        try {
            FileOutputStream fos = new FileOutputStream(path);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The whole list is written as one object, which read returns as a single ArrayList.
            oos.writeObject(obj);
            fos.close();
            oos.close();
            saved = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }

    //读取
    private Object read(String path) {
        FileInputStream fis;
        try {
            fis = new FileInputStream(path);
            try {
                ObjectInputStream ois;
                try {
                    ois = new ObjectInputStream(fis) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            String name = desc.getName();
                            // Any class other than ArrayList and SaveOrderItem stops the read with
                            // InvalidClassException. It is an IOException and is caught below, so
                            // read returns null.
                            if (!ArrayList.class.getName().equals(name)
                                    && !SaveOrderItem.class.getName().equals(name)) {
                                throw new InvalidClassException(name, "Unexpected class in order file");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    Object res = ois.readObject();
                    System.out.println("read true");
                    // The object stream is closed here and fis again in the finally block. A
                    // successful read returns the object, and every failure path ends at return
                    // null.
                    ois.close();
                    return res;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


}
