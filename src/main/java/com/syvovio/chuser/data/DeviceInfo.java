/*
 * Describes one device as eleven free-text strings: MAC, serial, name, system and Android
 * versions, kernel, CPU, FPU, GPU, resolution and a field named digital. Each field can be used
 * directly or through a get/set pair that reads or writes that same field. Nothing is parsed or
 * validated, so null, empty or oddly formatted values are stored exactly as given.
 */
package com.syvovio.chuser.data;

public class DeviceInfo {
	   /**
	    * Every field starts null, and the setters only assign, so writing a field directly has the
	    * same effect as calling its setter.
	    */
	   public String      	mac      ;
       public String      	sn       ;
       public String      	system   ;
       public String      	android  ;
       public String      	kernel   ;
       public String 		cpu      ;
       public String       fpu      ;
       public String       gpu      ;
       public String       resolution;
       public String       digital  ;
       public String       devname  ;
       
       /**
        * No copy or history is kept, so a later call simply overwrites the earlier value.
        */
       public void setmac(String data){
    	   mac = data;
       }
       public String getmac(){
    	   return mac;
       }
       
       public void setsn(String data){
    	   sn = data;
       }
       public String getsn(){
    	   return sn;
       }
       
       public void setsystem(String data){
    	   system = data;
       }
       public String getsystem(){ 
    	   return system ; 
       }
       
       public void setandroid(String data){
    	   android = data;
       }
       public String getandroid(){
    	   return android;
       }
       
       public void setkernel(String data){
    	   kernel = data;
       }
       public String getkernel(){
    	   return kernel;
       }
       
       public void setcpu(String data){
    	   cpu = data;
       }
       public String getcpu(){
    	   return cpu;
       }
       
       public void setfpu(String data){
    	   fpu = data;
       }
       public String getfpu(){
    	   return fpu; 
       }
       
       public void setgpu(String data){
    	   gpu = data ;
       }
       public String getgpu(){
    	   return gpu ;
       }
       
       public void setresolution(String data){
    	   resolution = data;
       }
       public String getresolution(){
    	   return resolution;
       }
       
       public void setdigital(String data){
    	   digital = data;
       }
       public String getdigital(){
    	   return digital;
       }
       
       public void setdevname(String data){
    	   devname = data;
       }
       public String getdevname(){
    	   return devname;
       }
       
}
