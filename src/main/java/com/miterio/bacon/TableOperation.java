package com.miterio.bacon;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

	//Définit une table d'opérations et donne la question suivante
	public class TableOperation {
	 private int PercentCompletion;
		 ArrayList myArrayOfArrayOp = new ArrayList();
		 int index = 0;
		 
		 public TableOperation(int maxTable) {

		 }
		public void init(int maxTable,String maNotion, String operation){
			Integer[] myArray;
			int Compte = 0;
			Log.d("MITERIO","Init Table Operation : Operation" + operation);
			Log.d("MITERIO","Init Table Operation : mode" + maNotion);
			
			// Une table compléte en mode SQUARE
			
			if (maNotion.equals("SQUARE")){
				// Both operands run 2..maxTable, so maxTable 9 gives 8*8 = 64 entries; below 2 the
				// table stays empty.
				for (int i = 2;i<=maxTable;i++){
					for (int ii=2;ii<=maxTable;ii++){
						myArray = new Integer[6];  // indice 3 = resultat
						myArray[0] = Compte; //index
						myArray[1] = i; //Chiffre N°1
						myArray[2] = ii;
						if(operation.equals("MULTIPLICATION")){
							myArray[3] = i*ii;
						}
						else{
							myArray[3] = i+ii;
						}
						myArray[4] = 0;
						myArray[5] = 0;
						myArrayOfArrayOp.add(myArray);
						Compte = Compte +1;
					}
				}
			}
			// Une table "DIAGONALE" : les tables jusqu'à maxTable complètes, puis les autres limitées à maxTable
			if (maNotion.equals("LINE")){
				for (int i = 2;i<=maxTable;i++){
					for (int ii=2;ii<=9;ii++){
						myArray = new Integer[6];  // indice 3 = resultat
						myArray[0] = Compte; //index
						myArray[1] = i; //Chiffre N°1
						myArray[2] = ii;
						if(operation.equals("MULTIPLICATION")){
							myArray[3] = i*ii; //résultat
						}
						else{
							myArray[3] = i+ii; //résultat
						}
						myArray[4] = 0;
						myArray[5] = 0;
						myArrayOfArrayOp.add(myArray);
						Compte = Compte +1;
					}
				}
				for (int i = maxTable+1 ;i<=9;i++){
					for (int ii=2;ii<=maxTable;ii++){
						myArray = new Integer[6];  // indice 3 = resultat
						myArray[0] = Compte; //index
						myArray[1] = i; //Chiffre N°1
						myArray[2] = ii;
						if(operation.equals("MULTIPLICATION")){
							myArray[3] = i*ii;
						}
						else{
							myArray[3] = i+ii; 
						}
						myArray[4] = 0;
						myArray[5] = 0;
						myArrayOfArrayOp.add(myArray);
						Compte = Compte +1;
					}
				}
			}
		
		}
		
		public int getNumber1(){
			Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(index);
			return myArray[1]; // Return chiffre X [1]
		}
		
		public int getNumber2(){
			Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(index);
			return myArray[2]; // Return chiffre Y [2]
		}
		public boolean getPreviousWrongAnswer(){
			boolean result = false;
			Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(index);
			System.out.println("Nombre de mauvaises r\u00e9ponses:" + myArray[4]);
			// True only from the second wrong attempt on, since [4] counts every call to
			// checkAnswer.
			if (myArray[4]>1){result = true;}
			return result;
		}
		public int getAnswer(){
			Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(index);
			return myArray[3]; // Return Result [3]
		}
		
		public String nextQuestion(){
			boolean found = false;
			System.out.println("index:" + index);
			System.out.println("myArrayOfArrayOp.size()-1:" + (myArrayOfArrayOp.size()-1));
			
			// Scans forward from the current entry for the next unsolved one; if index is already
			// the last entry, or nothing unsolved follows it, restarts from 0 instead. When nothing
			// is found index stays unchanged.
			if(index<myArrayOfArrayOp.size()-1){
				for (int i=index+1;i<=myArrayOfArrayOp.size()-1;i++){
					Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(i);
					if (myArray[5]==0){
						System.out.println("1-" + i + "-index:" + index);
						System.out.println("1-" + i +"-myArrayOfArrayOp.size()-1:" + (myArrayOfArrayOp.size()-1));
						index = i;
						found = true;
						break;
					}
				}
			}
			if (found == false){
				for (int i=0;i<=myArrayOfArrayOp.size()-1;i++){
					System.out.println("2-" + i + "-index:" + index);
					System.out.println("2-" + i +"-myArrayOfArrayOp.size()-1:" + (myArrayOfArrayOp.size()-1));
					Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(i);
					if (myArray[5]==0){
						index = i;
						found = true;
						break;
					}
				}
			}
			
			// "END" means no unsolved entry is left in the table; otherwise the new
			// index is returned as text.
			if (found == false){
				return "END";
			}else{
				return Integer.toString(index);
			}
		}
		
		/**
		 * Reorders entries in place; [0] keeps the creation position, so it no longer matches the
		 * list index.
		 */
		public void shuffle(){
			Collections.shuffle(myArrayOfArrayOp);
		}
		public Object getArrayOfArray(){
			return myArrayOfArrayOp;
		}
		

		public void resetRun(){
			index  =0;
		}
		public int getSize(){
			return myArrayOfArrayOp.size();
		}
		public boolean checkAnswer(int chiffre){
			Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(index);
			boolean result = false;
			// Every attempt is counted, right or wrong, before the result is compared.
			myArray[4] = myArray[4]+ 1;
			if (myArray[3] == chiffre){
				myArray[5] = 1;
				result= true;
			}
			return result;
		}

		public int getPercentCompletion() {
			PercentCompletion = 0;
			Integer myArrayOfCompletion = 0;
			
			 // Counts entries flagged solved; e.g. 16 of 64 solved gives (16*100)/64 = 25,
			 // truncated by integer division. An empty table divides by zero.
			 for (int i=0; i<=myArrayOfArrayOp.size()-1;i++){
				 Integer[] myArray = (Integer[]) myArrayOfArrayOp.get(i);
				 Log.d("MITERIO","Answer " + i + " : " +  myArray[5]);
				 
				 if (myArray[5].equals(1)){
					 myArrayOfCompletion = myArrayOfCompletion + 1;
					 Log.d("MITERIO","Good Answer: " + myArrayOfCompletion);
				 }
			 }
			 
			 PercentCompletion = ( myArrayOfCompletion * 100 ) / myArrayOfArrayOp.size();
			 Log.d("MITERIO","PercentCompletion: " + PercentCompletion);
			 return PercentCompletion;
		}

	}
