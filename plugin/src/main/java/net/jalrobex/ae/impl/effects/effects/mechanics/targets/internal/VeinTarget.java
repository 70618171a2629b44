package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class VeinTarget extends TargetType {
   private static final String[] strings;

   static {
      // Decodes the packed string table
      String[] decoded = new String[3];
      int index = 0;
      String packed = "`|w\u0006(&h+vY5m!c#{Dp,od*pT;m8n/kR<$<r|?V4)or.z\u00172! e-?C)=*ufvCp .\u007ffr^>(o.#1P~m\u000bO\u0007Rx\u001e\u0009\u0010I\u0014Z\u001ep8!b#m\u0017$%&ufsR&(#!5?D59;o(xD~:'o2z[9>;&/q\u00175#,n'qC=(!r51N=!o+fo[5,<cfkR<!ogflR\";*tf~S=$!(\u000b(pY}#.r3mV<\u0008\u0010z^> &h#";
      int packedLength = packed.length();
      char partLength = '\u00af';
      int pos = -1;
      while(true) {
         pos++;
         decoded[index++] = decodeString(49, toDecodeChars(packed.substring(pos, pos + partLength)));
         if((pos += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      strings = decoded;
   }
   
   public VeinTarget() {
      super(strings[2]);
   }
   
   @Override
   public TargetResults getTargets(String arg, String arg2, ExecutionTask task) {
      List locations;
      if(task.getAbility().getWhitelist().isEmpty()) {
         task.getBuilder().getMain().sendMessage(Text.modify(strings[0]));
         AManager.debug(Text.modify(strings[0]));
         return this.noTarget();
      }

      if(!task.getAbility().getWhitelist().contains(task.getBuilder().getBlock().getType().name())) {
         return this.noTarget();
      }

      locations = new ArrayList();
      Block center = task.getBuilder().getBlock();
      if(!center.hasMetadata(strings[1])) {
         locations.addAll(this.findBlocks(center, 75));
         locations.remove(task.getBuilder().getBlock().getLocation());
         locations = (List)((List<Location>)locations).stream().filter(location -> !location.getBlock().hasMetadata(strings[1])).collect(Collectors.toList());
      }

      return TargetResults.builder().targetLocations(locations).build();
   }

   private List<Location> findBlocks(Block startingPoint, int limit) {
      HashSet output = new HashSet();
      HashSet checked = new HashSet();
      this.findBlock(startingPoint, startingPoint.getType(), output, limit, checked);
      output.remove(startingPoint.getLocation());
      return new ArrayList(output);
   }

   private void findBlock(Block block, Material type, HashSet<Location> out, int limit, HashSet<Location> checked) {
      if(!out.contains(block.getLocation()) && out.size() < limit && block.getType() == type) {
         if(block.getType().equals(type)) {
            out.add(block.getLocation());
         }

         for(BlockFace face : BlockFace.values()) {
            if(!face.equals(BlockFace.SELF)) {
               Block relative = block.getRelative(face);
               if(!checked.contains(relative.getLocation())) {
                  checked.add(relative.getLocation());
                  this.findBlock(relative, type, out, limit, checked);
               }
            }
         }

      }
   }
   
   private static char[] toDecodeChars(String str) {
		char[] charArr = str.toCharArray();
		if (charArr.length < 2)
			charArr[0] = (char) (charArr[0] ^ '7');
		return charArr;
	}

	private static String decodeString(int key, char[] charArr) {
		for (int i = 0, totalLength = charArr.length; i < totalLength; i++) {
			char c = charArr[i];

			int o;
			switch (i % 7) {
			case 0:
				o = 'w';

				break;
			case 1:
				o = '.';

				break;
			case 2:
				o = '\006';

				break;
			case 3:
				o = 'a';

				break;
			case 4:
				o = '|';

				break;
			case 5:
				o = '~';

				break;
			default:
				o = '7';

				break;
			}
			charArr[i] = (char) (c ^ (key ^ o));
		}
		return (new String(charArr)).intern();
	}
}
